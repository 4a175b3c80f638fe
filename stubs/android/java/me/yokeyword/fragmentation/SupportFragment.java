// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation): a support Fragment that
// keeps a stack of fragments on FragmentManager transactions (start, pop, results), reports when it
// becomes visible to the user (lazy init, onSupportVisible) and takes back presses first.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private FragmentAnimator mFragmentAnimator;
    private Bundle mSavedInstanceState;

    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mEnterAnimPending;
    private boolean mEnterAnimDone;

    // Set on a fragment started for a result: who gets it when this one is popped, and what.
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // onCreateAnimation runs later in the same transaction; when it brings no enter animation
        // the enter counts as finished once the transaction is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mEnterAnimPending) dispatchEnterAnimationEnd();
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        int res;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            res = enter ? getFragmentAnimator().getEnter() : getFragmentAnimator().getPopExit();
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            res = enter ? getFragmentAnimator().getPopEnter() : getFragmentAnimator().getExit();
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation;
        if (res != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), res);
        } else {
            // A null here would make the FragmentManager play its own open/close animation.
            animation = new AlphaAnimation(1f, 1f);
            animation.setDuration(0);
        }
        if (enter && !mEnterAnimDone && !mEnterAnimPending && res != 0) {
            mEnterAnimPending = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEnterAnimationEnd();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        return animation;
    }

    private void dispatchEnterAnimationEnd() {
        if (mEnterAnimDone || !isAdded() || getView() == null) return;
        mEnterAnimDone = true;
        onEnterAnimationEnd(mSavedInstanceState);
    }

    /** Called once the enter animation is over (at once when there is none). */
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /** Called the first time this fragment becomes visible to the user, before onSupportVisible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Called each time this fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    /** Return true to consume the back press; false lets it pop this fragment or finish. */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view (e.g. a pager page attached again) is initialised again.
        mLazyInitDone = false;
        mEnterAnimDone = false;
        mEnterAnimPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popped (not just torn down with the activity): hand the result to the one that asked.
        SupportFragment target = mResultTarget;
        mResultTarget = null;
        if (target != null && isRemoving() && target.isAdded()) {
            target.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null
                || (parent instanceof SupportFragment ? ((SupportFragment) parent).mSupportVisible : !parent.isHidden());
        boolean visible = mResumed && isAdded() && !isHidden() && getUserVisibleHint() && parentVisible;
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    // ---- animator ----

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator != null) return mFragmentAnimator;
        if (_mActivity instanceof SupportActivity) return ((SupportActivity) _mActivity).getDefaultFragmentAnimator();
        return new FragmentAnimator(0, 0, 0, 0);
    }

    /** Sets the animations this fragment plays from now on, in place of the activity's default. */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    // ---- stack ----

    /** Adds toFragment above this one in this fragment's container and hides the current top. */
    public void start(ISupportFragment toFragment) {
        startInternal((SupportFragment) toFragment, null, 0, true, null);
    }

    /** Like start; when toFragment is popped, its setFragmentResult reaches onFragmentResult here. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        startInternal((SupportFragment) toFragment, this, requestCode, true, null);
    }

    /** Starts toFragment in place of this one: back from toFragment goes to the one below this. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        SupportFragment below = topOf(fm, this);
        fm.popBackStack();
        FragmentTransaction ft = beginStart(fm, (SupportFragment) toFragment);
        if (below != null) ft.hide(below);
        commitStart(ft, (SupportFragment) toFragment);
    }

    /** Options for the next start: shared elements, keeping this fragment shown, start with pop. */
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    void startInternal(SupportFragment to, SupportFragment resultTarget, int requestCode, boolean hideTop,
                       List<Pair<View, String>> sharedElements) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        to.mResultTarget = resultTarget;
        to.mRequestCode = requestCode;
        FragmentTransaction ft = beginStart(fm, to);
        if (hideTop) {
            SupportFragment top = topOf(fm, null);
            if (top != null && !top.isHidden()) ft.hide(top);
        }
        if (sharedElements != null) {
            for (Pair<View, String> p : sharedElements) ft.addSharedElement(p.first, p.second);
        }
        commitStart(ft, to);
    }

    private FragmentTransaction beginStart(FragmentManager fm, SupportFragment to) {
        FragmentTransaction ft = fm.beginTransaction();
        // OPEN marks the start; popping reverses it to CLOSE. onCreateAnimation picks by these.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(getId(), to, to.getClass().getName());
        return ft;
    }

    private static void commitStart(FragmentTransaction ft, SupportFragment to) {
        ft.addToBackStack(to.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /** Pops the top fragment of the stack this fragment is in. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) fm.popBackStack();
    }

    /** Sets what onFragmentResult of the fragment that started this one for a result receives. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /** Receives the result of a fragment started with startForResult, after it is popped. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The newest fragment of the stack this fragment is in. */
    public ISupportFragment getTopFragment() {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : topOf(fm, null);
    }

    // ---- child fragments ----

    /** Adds all toFragments as children in containerId, showing only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one child loaded by loadMultipleRootFragment and hides another. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null) ft.hide((Fragment) hideFragment);
        ft.commitAllowingStateLoss();
    }

    // ---- keyboard ----

    public void showSoftInput(final View view) {
        if (view == null) return;
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(view, 0);
            }
        }, 200);
    }

    // ---- shared with SupportActivity ----

    /** Newest added SupportFragment of fm that is not leaving, other than exclude. */
    static SupportFragment topOf(FragmentManager fm, Fragment exclude) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f != exclude && f.isAdded() && !f.isRemoving()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Back press: the shown child first, then the child stack, then this fragment itself. */
    boolean dispatchBackPressed() {
        if (isAdded()) {
            FragmentManager cfm = getChildFragmentManager();
            List<Fragment> children = cfm.getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment c = children.get(i);
                if (c instanceof SupportFragment && ((SupportFragment) c).mSupportVisible) {
                    if (((SupportFragment) c).dispatchBackPressed()) return true;
                    break;
                }
            }
            // Fragments started from a child sit on the child stack (its roots do not).
            if (cfm.getBackStackEntryCount() > 0) {
                cfm.popBackStack();
                return true;
            }
        }
        return onBackPressedSupport();
    }
}
