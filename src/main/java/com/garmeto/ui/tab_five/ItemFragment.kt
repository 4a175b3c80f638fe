/*
 * Builds a demo list of nine setting-style rows inside a BaseItemLayout and wires their clicks.
 * When the base fragment runs its logic hook, setItemView fills one ConfigAttrs with labels and a
 * display mode for each index, builds the layout, and attaches a click handler keyed by row
 * position. initView then adjusts rows 1 and 3 directly through viewList. Row 3 shows the image
 * cache size, which is set at start-up and set again after that row's click clears the cache.
 * Every index used in clicks and casts must match the order of the label list.
 */
package com.garmeto.ui.tab_five

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView

import com.common.utils.BottomPickerUtils
import com.common.utils.ViewUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.config.TextStyle
import com.common.widget.itemview.item.TextArrowItem
import com.common.widget.itemview.item.TextItem
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_one.CertifyDetailFragment
import com.garmeto.ui.tabcommon.BaseNormalFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_edit_information.*
import kotlinx.android.synthetic.main.fragment_edit_information.view.*

import java.util.concurrent.TimeUnit

class ItemFragment : BaseNormalFragment() {
    override fun getResourceId(): Int {
        return R.layout.fragment_edit_information
    }


    /**
     * Entry point called by BaseNormalFragment, and all list setup starts here.
     */
    override fun doLogicFunc() {
        setItemView()
    }


    private fun setItemView() {
        // This full-screen-wide TextView, 50 dp tall, is supplied through setOtherView for the
        // Mode.OTHER row at index 5.
        val otherView = TextView(_mActivity)
        otherView.layoutParams = ViewGroup.LayoutParams(ViewUtils.getScreenWidth(_mActivity), ViewUtils.dp2px(50f).toInt())
        otherView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.gray))
        otherView.text = "我是自定义view"
        // There are nine labels, at indices 0 to 8. Each setItemMode, setRightText,
        // setItemMarginTop and viewList index below refers to a position in this list, so
        // inserting or reordering labels shifts all of them.
        val valueList = ArrayList<String>()
        valueList.add("头像图片显示")
        valueList.add("带箭头跳转")
        valueList.add("状态切换")
        valueList.add("输入框")
        valueList.add("文本框测试")
        valueList.add("文本框测试")
        valueList.add("中间显示")
        valueList.add("消息数量")
        valueList.add("消息数量")
        val attrs = ConfigAttrs()
        // Index 0 is a picture row with a remote image on the right at size 50 and a logo row
        // height of 70. The other indices get one mode each, up to 8.
        val attrs1 = attrs.setValueList(valueList)
                .setItemMode(0, Mode.PICTURE)
                .setRightPictureSize(50)
                .setRightPicture(0,
                        "http://upload-images.jianshu.io/upload_images/19107-28c790bd147b5ce1.jpg?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240")
                .setLogoItemHeight(70)
                .setItemMode(1, Mode.TEXT_ARROW)
                .setItemMode(2, Mode.ARROW)
                .setItemMode(3, Mode.TEXT)
                .setItemMode(4, Mode.CENTER_EDIT)
                .setItemMode(5, Mode.OTHER)
                .setItemMode(6, Mode.RED_TEXT)
                .setItemMode(7, Mode.SWITCH)
                .setItemMode(8, Mode.TEXT)
                .setOtherView(otherView)
                .setTurnCircleResId(R.drawable.switch_circle_thumb)
                .setTurnTrackResId(R.drawable.switch_oval_track)
        val color = ContextCompat.getColor(_mActivity, R.color.red)
        // Only row 3 gets the red size-14 right text. Row 4 gets a preset right text, and rows 2
        // and 7 get extra top margins of 30 and 10.
        attrs1.setRightTextStyle(3, TextStyle(14, color))
                .setRightText(4, "写点什么")
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setItemMarginTop(2, 30)
                .setItemMarginTop(7, 10)
                .setLineMarginLeftArray(10)
                .setLineColor(R.color.black)
                .setArrowResId(R.mipmap.icon_next_grey)

        // initView reads rows out of viewList afterwards, so it must stay after this create()
        // call.
        ll_item.setConfigAttrs(attrs).create()
        ll_item.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                // Positions without a branch, namely 1, 4, 7 and 8, do nothing when clicked.
                when (position) {
                    // Casting parentFragment to MainFragment throws if this fragment is hosted
                    // anywhere else. The same holds for the branches for rows 5 and 6.
                    0 -> {
                        (parentFragment as MainFragment)
                                .extraTransaction()
                                .startDontHideSelf(CertifyDetailFragment())
                    }
                    2 -> {
                        val list = ArrayList<String>()
                        list.add("商务部")
                        list.add("运营部")
                        list.add("产品部")
                        list.add("设计部")
                        list.add("技术部")
                        list.add("运营部")
                        list.add("客服部")
                        //选项选择器
                        BottomPickerUtils.showOptionPicker(
                                context,
                                list,
                                object :BottomPickerUtils.OptionPickerCallback{
                                    // index is a position in list, so the toast shows the chosen
                                    // entry's text.
                                    override fun onOptionSelect(index: Int) {
                                        showToastMsg(list[index])
                                    }
                                })
                    }
                    3 -> {
                        // The dialog is shown before ImageLoader.clear and is dismissed only in
                        // the timer callback below.
                        showProgressingDialog()
                        with(ImageLoader) {
                            clear(_mActivity)
                        }
                        // The toast and the refreshed size appear 500 ms after the clear, on the
                        // main thread, so the progress dialog stays visible for at least that
                        // long. Leaving the page first disposes the timer with the view.
                        disposeManager?.addDispose(Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    dismissProgressDialog()
                                    showToastMsg("缓存清除成功")
                                    // Re-reads row 3 from the view, which must still be a
                                    // TextItem. Its right text is replaced with the size reported
                                    // after clearing.
                                    val rl_item = requireView().ll_item.viewList[3] as TextItem
                                    rl_item.rightTextView.setText(ImageLoader.getCacheSize())
                                })

                    }
                    // Row 5 opens a fresh ItemFragment, so the same demo list can be stacked
                    // repeatedly.
                    5 -> {
                        (parentFragment as MainFragment).start(ItemFragment())
                    }
                    6 -> {
                        (parentFragment as MainFragment).start(TranslateFragment())
                    }
                }
            }

        })
        initView()
    }

    private fun initView() {
        // Index 1 is the TEXT_ARROW row and index 3 is the TEXT row. Changing their modes in
        // setItemView makes these casts fail at run time.
        val rl_item_one = requireView().ll_item.viewList[1] as TextArrowItem
        rl_item_one.setBackgroundResource(R.drawable.selector_shape_base_blue_orange)
        // Row 1 gets its own background selector and a fixed right-hand text.
        rl_item_one.rightTextView.text = "3M"
        val rl_item = requireView().ll_item.viewList[3] as TextItem
        // This sets the same cache-size text as the refresh after clearing in the click handler,
        // so both places need to stay in step.
        rl_item.rightTextView.setText(ImageLoader.getCacheSize())
    }


}
