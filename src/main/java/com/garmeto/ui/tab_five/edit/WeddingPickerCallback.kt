/*
 * Applies a wedding pick to the manager by storing the wedding entry's id and showing the chosen
 * label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class WeddingPickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as wedding.
        manager.wedding = manager.mKeyValueData?.wedding!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
