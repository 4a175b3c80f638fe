// Stand-in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation): the type that the
// navigation calls take; SupportFragment is its only implementation.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Result code of setFragmentResult, the same value as Activity.RESULT_OK. */
    int RESULT_OK = -1;
    /** Result code delivered when the started fragment sets none. */
    int RESULT_CANCELED = 0;
}
