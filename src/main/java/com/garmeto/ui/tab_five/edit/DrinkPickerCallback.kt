/*
 * Applies a drink pick to the manager by storing the drink entry's id and showing its label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class DrinkPickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as drink.
        manager.drink = manager.mKeyValueData?.drink!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
