/*
 * Applies a nation pick to the manager by storing the nation entry's id and showing the chosen
 * label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class NationPickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as nation.
        manager.nation = manager.mKeyValueData?.nation!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
