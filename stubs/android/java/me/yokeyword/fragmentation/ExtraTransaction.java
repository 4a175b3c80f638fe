// Stand-in for me.yokeyword.fragmentation.ExtraTransaction (Fragmentation): the start variants of
// SupportFragment.extraTransaction() - with shared elements, keeping the current fragment shown, or
// in place of it.
package me.yokeyword.fragmentation;

import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ExtraTransaction {
    private final SupportFragment from;
    private List<Pair<View, String>> sharedElements;

    ExtraTransaction(SupportFragment from) {
        this.from = from;
    }

    /** The view (which needs a transition name) moves to the view named sharedName in the new fragment. */
    public ExtraTransaction addSharedElement(View sharedElement, String sharedName) {
        if (sharedElements == null) sharedElements = new ArrayList<>();
        sharedElements.add(new Pair<>(sharedElement, sharedName));
        return this;
    }

    public void start(ISupportFragment toFragment) {
        from.startInternal((SupportFragment) toFragment, null, 0, true, sharedElements);
    }

    /** Starts toFragment above the current top without hiding it. */
    public void startDontHideSelf(ISupportFragment toFragment) {
        from.startInternal((SupportFragment) toFragment, null, 0, false, sharedElements);
    }

    /** startForResult without hiding the current top. */
    public void startForResultDontHideSelf(ISupportFragment toFragment, int requestCode) {
        from.startInternal((SupportFragment) toFragment, from, requestCode, false, sharedElements);
    }

    public void startWithPop(ISupportFragment toFragment) {
        from.startWithPop(toFragment);
    }
}
