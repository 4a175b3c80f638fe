/*
 * Binds one system notice row. The notice text gets each link name appended in its own paragraph
 * as a clickable span, and tapping one pushes a fragment chosen by the link's type through the
 * hosting mFragment. The row also shows a marker driven by isread, plus the add time.
 */
package com.garmeto.ui.tab_four

import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.SystemListData
import com.garmeto.ui.tab_five.certify.CertifyCarFragment
import com.garmeto.ui.tab_five.certify.CertifyCardFragment
import com.garmeto.ui.tab_five.certify.CertifyHouseFragment
import com.garmeto.ui.tab_five.certify.CertifyRecordFragment
import com.garmeto.ui.tab_five.edit.EditInfoFragment
import com.garmeto.ui.tab_five.mine.DuanXinPayFragment
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tabcommon.BaseUrlFragment

class SystemItemAdapter(var mFragment: BaseViewFragment) : BaseQuickAdapter<SystemListData, BaseViewHolder>(R.layout.item_list_system) {

    override fun convert(helper: BaseViewHolder?, item: SystemListData?) {
        // A null holder or item leaves the row unbound.
        helper?.let { helper ->
            item?.let { item ->

                val tipContent = helper.getView<TextView>(com.project.jshl.R.id.tv_name)
                val builder = SpannableStringUtils.getBuilder(StringUtils.nullToStr(item.content))
                // Each link adds a blank line and then its name; the click span is set right after
                // the name is appended.
                item.link?.forEach { linkData ->
                    builder.append("\n\n")
                            .append(StringUtils.nullToStr(linkData.name))
                            .setClickSpan(object : ClickableSpan() {
                                override fun onClick(p0: View?) {
                                    // Type is compared as a string: "2" to "9" each start one
                                    // screen, for example "7" opens CertifyRecordFragment and "5"
                                    // opens the link's url titled with its name, while any other
                                    // type does nothing.
                                    when(StringUtils.nullToStr(linkData.type)) {
                                        "2" -> mFragment.start(EditInfoFragment())
                                        "3" -> mFragment.start(PlusPayFragment())
                                        "4" -> mFragment.start(DuanXinPayFragment())
                                        "5" -> mFragment.start(BaseUrlFragment.instance(linkData.url, StringUtils.nullToStr(linkData.name)))
                                        "6" -> mFragment.start(CertifyCardFragment.instance(false))
                                        "7" -> mFragment.start(CertifyRecordFragment())
                                        "8" -> mFragment.start(CertifyHouseFragment())
                                        "9" -> mFragment.start(CertifyCarFragment())
                                    }
                                }
                            })
                }
                tipContent.text = builder.create()
                // Without LinkMovementMethod the TextView does not deliver taps to the
                // ClickableSpans.
                tipContent.movementMethod = LinkMovementMethod.getInstance()


                // tv_msg is visible whenever isread is anything but "1", null included, and gone
                // when it is exactly "1".
                helper.setGone(R.id.tv_msg, item.isread != "1")
                helper.setText(com.project.jshl.R.id.tv_time, StringUtils.nullToStr(item.addtime))

            }
        }
    }
}
