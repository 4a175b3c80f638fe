/*
 * Shows six hobby categories as arrow rows, fills each row's right-hand text from the user's saved
 * labels, and opens a label list when a row is tapped. The rows are built in doLogicFunc with
 * placeholder text. After the enter animation, the presenter's getLabel is called, and its answer
 * comes back through labelResult. A finished selection returns through onFragmentResult with
 * request code 0x123; this updates the row's count text and sends the chosen ids to labelSub.
 * Categories are identified by 1-based position strings, each equal to the row index plus 1.
 */
package com.garmeto.ui.tab_five.edit

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.config.TextStyle
import com.common.widget.itemview.item.TextArrowItem
import com.garmeto.R
import com.garmeto.http.entity.LabelData
import com.garmeto.http.entity.UserLabel
import com.garmeto.mvp.Contract
import com.garmeto.mvp.UserLabelPresenterImpl

class HobbiesFragment : BaseFragment<Contract.UserLabelView, UserLabelPresenterImpl>(), Contract.UserLabelView {

    override fun createPresenterInstance() = UserLabelPresenterImpl()

    override fun getResourceId() = R.layout.fragment_baseitem_title

    override fun doLogicFunc() {
        setTitle(R.string.string_hobbies)
        setItemView()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mPresenter?.getLabel()
    }

    private fun setItemView() {
        // The order of this list fixes the row indices 0 to 5, which labelResult and
        // onFragmentResult rely on.
        val valueList: MutableList<String> = ArrayList<String>()
        val rightValueList: MutableList<String> = ArrayList<String>()
        valueList.add("个性标签")
        valueList.add("我喜欢的音乐")
        valueList.add("我喜欢的电影和剧集")
        valueList.add("我喜欢的书和动漫")
        valueList.add("我喜欢的运动")
        valueList.add("我的旅行足迹")

        // Adds one placeholder per title, so the right-hand texts line up with the six rows.
        for (i in valueList) {
            rightValueList.add("未选择")
        }

        ConfigAttrs()
            .setValueList(valueList)
            .setItemMode(0, Mode.TEXT_ARROW)
            .setItemMode(1, Mode.TEXT_ARROW)
            .setItemMode(2, Mode.TEXT_ARROW)
            .setItemMode(3, Mode.TEXT_ARROW)
            .setItemMode(4, Mode.TEXT_ARROW)
            .setItemMode(5, Mode.TEXT_ARROW)
            .setBackGroundColor(R.drawable.selector_bg_white)
            .setItemMarginTop(5, 8)
            .setRightText(rightValueList)
            .setRightTextStyle(0, TextStyle(16, R.color.red))
            .setRightTextStyle(1, TextStyle(16, R.color.red))
            .setRightTextStyle(2, TextStyle(16, R.color.red))
            .setRightTextStyle(3, TextStyle(16, R.color.red))
            .setRightTextStyle(4, TextStyle(16, R.color.text_hint))
            .setRightTextStyle(5, TextStyle(16, R.color.text_hint))
            .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
            .setLineMarginLeftArray(16)
            .setArrowResId(R.mipmap.icon_next_grey)
            .also {
                view!!.findViewById<BaseItemLayout>(R.id.ll_item).setConfigAttrs(it).create()
            }

        view!!.findViewById<BaseItemLayout>(R.id.ll_item).setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                // The 0-based row index becomes a 1-based string. For example, tapping the music
                // row at index 1 passes "2". The code 0x123 is matched in onFragmentResult.
                startForResult(LabelListFragment.instance(position.plus(1).toString()), 0x123)
            }
        })
    }

    override fun resultData(result: List<LabelData>?) {

    }

    override fun deleteResult(isSuccess: Boolean, position: Int) {

    }

    override fun editResult(value: String?, labelId: String?) {

    }

    /**
     * A null result leaves every row showing its placeholder.
     */
    override fun labelResult(result: UserLabel?) {
        if (result != null) {
            initItemDataNull(0, result.label)
            initItemDataNull(1, result.music)
            initItemDataNull(2, result.movie)
            initItemDataNull(3, result.book)
            initItemDataNull(4, result.motion)
            initItemDataNull(5, result.travel)
        }
    }

    /**
     * Null or empty values are skipped, so the row keeps its current text. The cast relies on
     * every row being configured as Mode.TEXT_ARROW.
     */
    private fun initItemDataNull(position: Int, value: String?) {
        if (!EmptyUtils.isEmpty(value)) {
            val textArrowItem = (view!!.findViewById<BaseItemLayout>(R.id.ll_item).viewList[position] as TextArrowItem)
            textArrowItem.rightTextView.text = value
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == 0x123 && resultCode == Activity.RESULT_OK && data != null) {
            // If a key is missing, the defaults are an empty id string, a size of 0 and position
            // "0".
            val labelIds = data.getString("RESULT_DATA", "")
            val size = data.getInt("RESULT_SIZE", 0)
            // parseInt throws on a non-numeric position. The default "0" falls outside 1..6, so no
            // row is updated.
            val position = data.getString("RESULT_POS", "0")

            // position 从 1 开始，对应列表下标 position - 1
            if (Integer.parseInt(position) in 1..6) {
                // A size of 0 leaves the row's text unchanged; it is not reset to the placeholder.
                if (size > 0) {
                    val textArrowItem = (view!!.findViewById<BaseItemLayout>(R.id.ll_item).viewList[Integer.parseInt(position).minus(1)] as TextArrowItem)
                    // For example, a size of 3 fills string_choose_count with 3 on the row at
                    // index position - 1.
                    textArrowItem.rightTextView.text = String.format(getString(R.string.string_choose_count), size)
                }
            }

            // Runs for every OK result that carries data, even when the position is out of range
            // or the size is 0.
            mPresenter?.labelSub(labelIds, position)
        }
    }
}
