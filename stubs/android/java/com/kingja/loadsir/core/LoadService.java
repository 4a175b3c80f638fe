// Stand-in for com.kingja.loadsir.core.LoadService (LoadSir): the wrapper of one registered view;
// shows a callback's page in place of the view, or the view itself again (showSuccess).
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout mLayout;
    private final View mTarget;
    private final Map<Class<? extends Callback>, Callback> mCallbacks = new HashMap<>();
    private View mShown;

    LoadService(FrameLayout layout, View target, List<Callback> callbacks) {
        mLayout = layout;
        mTarget = target;
        // Each registered view gets pages of its own: a new instance of every callback class.
        for (Callback c : callbacks) {
            try {
                Callback own = c.getClass().newInstance();
                own.setContext(target.getContext());
                mCallbacks.put(c.getClass(), own);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(c.getClass() + " needs a public no-argument constructor", e);
            }
        }
    }

    /** Hides the registered view and shows the page of callback (added to LoadSir) over it. */
    public void showCallback(Class<? extends Callback> callback) {
        View page = callbackOf(callback).getRootView();
        if (mShown == page) return;
        if (mShown != null) mLayout.removeView(mShown);
        mLayout.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShown = page;
        mTarget.setVisibility(View.INVISIBLE);
    }

    /** Removes the page shown and shows the registered view again. */
    public void showSuccess() {
        if (mShown != null) {
            mLayout.removeView(mShown);
            mShown = null;
        }
        mTarget.setVisibility(View.VISIBLE);
    }

    /** Hands the page of callback to transport, e.g. to set listeners on its views. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(mTarget.getContext(), callbackOf(callback).getRootView());
        return this;
    }

    private Callback callbackOf(Class<? extends Callback> callback) {
        Callback c = mCallbacks.get(callback);
        if (c == null) throw new IllegalArgumentException(callback + " was not added to LoadSir");
        return c;
    }
}
