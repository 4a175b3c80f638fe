/*
 * Applies a car pick to the manager by storing the buy_car entry's id and showing its label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class CarPickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as buy_car.
        manager.car = manager.mKeyValueData?.buy_car!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
