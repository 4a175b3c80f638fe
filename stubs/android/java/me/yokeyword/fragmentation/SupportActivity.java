// Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation): an AppCompatActivity that
// holds the root of the fragment stack and routes back presses through the fragments.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mDefaultAnimator;

    /** The animations every fragment of this activity plays unless it sets its own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    FragmentAnimator getDefaultFragmentAnimator() {
        if (mDefaultAnimator == null) mDefaultAnimator = onCreateFragmentAnimator();
        return mDefaultAnimator;
    }

    /** Puts toFragment into containerId as the bottom of the stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        // The root is on the back stack too, so a stack of one is the root alone.
        getSupportFragmentManager().beginTransaction().add(containerId, (SupportFragment) toFragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The top fragment (and its shown children) may consume it; else pop, or finish at the root. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = SupportFragment.topOf(fm, null);
        if (top != null && top.dispatchBackPressed()) return;
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
