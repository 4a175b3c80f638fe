/*
 * Shows the loading layout in a titleless dialog with a transparent window and no dimming behind
 * it.
 */
package com.common.widget.progress

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.garmeto.R

/**
 * 请求中的转圈对话框
 */
class LoadingDialog(context: Context, cancelable: Boolean) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.common_dialog_loading)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of 0 keeps the screen behind the dialog at full brightness.
        window?.setDimAmount(0f)
        setCancelable(cancelable)
        // Touches outside never close the dialog; only the cancelable flag decides whether back
        // cancels it.
        setCanceledOnTouchOutside(false)
    }
}
