/*
 * Shows each label's name with a check mark and keeps the set of checked label ids, which a tap on
 * a row toggles. The owning fragment reads checkedItem and handles each row's delete button
 * through the child-click listener.
 */
package com.garmeto.ui.tab_five.edit

import android.support.constraint.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garmeto.R
import com.garmeto.http.entity.LabelData

class LabelItemAdapter : BaseQuickAdapter<LabelData, BaseViewHolder>(R.layout.item_list_label_swipe) {
    /**
     * Ids of checked labels; the contains check before each add keeps each id in the list at most
     * once.
     */
    var checkedItem = ArrayList<String>()

    override fun convert(helper: BaseViewHolder?, item: LabelData?) {
        helper?.apply {
            item?.apply {
                setText(R.id.tv_name, name)
                // The mark follows the selection, which LabelListFragment starts from status "1"
                setGone(R.id.view_check, checkedItem.contains(id))
                // Toggle the selection of this label
                getView<ConstraintLayout>(R.id.item_parent).setOnClickListener {
                    if (!checkedItem.contains(id)) {
                        checkedItem.add(id)
                        // Updates the bound row directly; on the next bind, checkedItem decides
                        // the mark again.
                        setGone(R.id.view_check, true)
                    } else {
                        checkedItem.remove(id)
                        setGone(R.id.view_check, false)
                    }
                }
            }
            addOnClickListener(R.id.btn_delete)
        }
    }
}
