/*
 * Saves a shape choice from the option picker as a dictionary id on the manager and shows its
 * label on the clicked row.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

internal class ShapeOptionCallback(private val manager: UserInfoItemManager, private val position: Int, private val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The index must point to the same entry in both the label list and mKeyValueData's shape
        // list, so both must come from the same dictionary in the same order.
        manager.shape = manager.mKeyValueData?.shape!![index].id
        manager.setArrowItemText(2, this.position, list[index])
    }

}
