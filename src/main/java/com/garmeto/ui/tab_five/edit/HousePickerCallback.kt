/*
 * Applies a house pick to the manager by storing the buy_house entry's id and showing the chosen
 * label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class HousePickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as buy_house.
        manager.house = manager.mKeyValueData?.buy_house!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
