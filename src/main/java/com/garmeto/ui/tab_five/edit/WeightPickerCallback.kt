/*
 * Applies a weight pick by storing the chosen label itself as weight and showing it in the row.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

/**
 * The constructor takes list before position, unlike the other pickers, and no id lookup is done.
 */
class WeightPickerCallback(val manager: UserInfoItemManager, val list: List<String>, val position: Int) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        manager.weight = list[index]
        manager.setArrowItemText(2, position, list[index])
    }
}
