// Stand-in for com.gyf.barlibrary.ImmersionBar (ImmersionBar): sets up an activity window's status
// bar - hidden or shown, transparent over the content, dark or light icons - and how the window
// makes room for the keyboard. Each with() starts from the plain state; init() applies it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private boolean mHideStatusBar;
    private boolean mDarkFont;
    private boolean mKeyboardEnable;
    private boolean mTransparentStatusBar;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mHideStatusBar = barHide == BarHide.FLAG_HIDE_STATUS_BAR;
        return this;
    }

    /** Dark status bar icons (for a light background); API 23 and up. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    /** The window resizes for the keyboard, so input fields stay visible. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** The content goes under a transparent status bar; API 21 and up. */
    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        if (mHideStatusBar) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        ui &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            if (mTransparentStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (mDarkFont) ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Nothing is kept per activity (each with() is a fresh builder), so there is nothing to free. */
    public void destroy() {
    }
}
