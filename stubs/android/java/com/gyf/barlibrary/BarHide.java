// Stand-in for com.gyf.barlibrary.BarHide (ImmersionBar): which system bar ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
