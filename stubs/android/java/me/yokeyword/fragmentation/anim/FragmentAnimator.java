// Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation): the four anim
// resources a fragment plays, read by SupportFragment.onCreateAnimation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    private final int enter;
    private final int exit;
    private final int popEnter;
    private final int popExit;

    /**
     * enter: the fragment is started; exit: the fragment is popped; popEnter: it shows again when
     * the fragment above it is popped; popExit: it is hidden by a fragment started above it.
     * 0 means no animation.
     */
    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
