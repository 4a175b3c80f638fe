/*
 * Applies a want-children pick by storing the want_children entry's id in is_want_children and
 * showing the chosen label.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

class WantChildrenPickerCallback(val manager: UserInfoItemManager, val position: Int, val list: ArrayList<String>) : BottomPickerUtils.OptionPickerCallback {
    override fun onOptionSelect(index: Int) {
        // The labels in list must be in the same index order as want_children.
        manager.is_want_children = manager.mKeyValueData?.want_children!![index].id
        manager.setArrowItemText(2, position, list[index])
    }
}
