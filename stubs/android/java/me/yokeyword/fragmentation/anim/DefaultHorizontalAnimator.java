// Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (Fragmentation): a started
// fragment slides in from the right and out to the right when popped; the one below moves left.
package me.yokeyword.fragmentation.anim;

import com.garmeto.R;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(R.anim.stub_slide_in_right, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, R.anim.stub_slide_out_left);
    }
}
