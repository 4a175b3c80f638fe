/*
 * Applies a smoke pick to the manager by storing the smoke entry's id and showing its label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class SmokePickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as smoke.
        manager.smoke = manager.mKeyValueData?.smoke!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
