/*
 * Applies a parents pick to the manager by storing the parents entry's id in is_parent_live and
 * showing its label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class ParentLivePickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as parents.
        manager.is_parent_live = manager.mKeyValueData?.parents!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
