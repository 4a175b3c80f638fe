// Stand-in for com.kingja.loadsir.callback.Callback (LoadSir): one state page (loading, error,
// timeout, ...) that a LoadService shows over its target view; a subclass names its layout.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private Context mContext;
    private View mRootView;

    /** The layout of this page. */
    protected abstract int onCreateView();

    /** Gives this callback the context its page is inflated with (LoadService does this). */
    public final void setContext(Context context) {
        mContext = context;
    }

    /** The page, inflated on first use. */
    public View getRootView() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext).inflate(onCreateView(), null);
        }
        return mRootView;
    }

    /**
     * Meant for a reload listener given at registration: true would keep a click on the page from
     * reaching it. This app registers no reload listener (retry buttons are wired by Transport).
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
