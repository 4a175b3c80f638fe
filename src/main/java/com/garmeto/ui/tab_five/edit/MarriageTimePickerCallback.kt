/*
 * Applies an expected marriage time pick by storing the expect entry's id and showing the chosen
 * label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class MarriageTimePickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as expect.
        manager.marriage_time = manager.mKeyValueData?.expect!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
