/*
 * Shows a form of search filters, lets the user pick each one from a bottom picker, and hands the
 * choices back as a string map to the fragment that opened it. The rows are built only after the
 * enter animation ends. VIP status, read once when the fragment is created, decides two things:
 * whether a promotion view takes row 3, and whether the rows after height open pickers or only
 * show an "open VIP first" toast. Each picker callback writes the chosen display text into its row
 * and stores a value in a matching string field; that value is an id, an index or a formatted
 * range. Confirming packs those fields and the typed keyword into a HashMap, sets it as the
 * fragment result and pops; clearing resets both the rows and the fields.
 */
package com.garmeto.ui.tab_one

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.CenterEditItem
import com.common.widget.itemview.item.TextArrowItem
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.KeyValueTypeBean
import com.garmeto.manager.Constants
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.widget.PlusPermissionView

import kotlinx.android.synthetic.main.fragment_filter.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * 筛选页面
 */

class FilterFragment : BaseNormalFragment() {

    /**
     * Option lists from DataCenter for marriage, income, education, house, car and shape. It is
     * assigned in doLogicFunc and read by the pickers, and each entry supplies a display name and
     * an id.
     */
    var mKeyValueBean: KeyValueTypeBean? = null

    /**
     * Keyword typed into row 0. It is refreshed from the edit field only inside getParams, so it
     * always matches the field at the moment of confirming.
     */
    private var keys = ""
    /**
     * Filter values sent with the result; an empty string means the criterion was not chosen. age
     * and height hold formatted ranges, the list-based fields hold the chosen entry's id, and
     * constellation, zodiac and online hold the picker index as text.
     */
    var age = ""
    var height = ""
    var city = ""
    var marriage = ""
    var income = ""
    var education = ""
    var buyhouse = ""
    var buycar = ""
    var shape = ""
    private var constellation = ""
    var zodiac = ""
    var online = ""

    /**
     * Read once when the fragment is constructed; a later change in VIP state does not rebuild the
     * form.
     */
    var isVip = DataCenter.instance.getIsVip()
    /**
     * Row offset caused by the promotion view that non-VIP users see at row 3: 1 when present, 0
     * otherwise. For a non-VIP user the location row moves from 3 to 3 + 1 = 4, and every later
     * row shifts the same way.
     */
    private var vipHolderCount = if(isVip) 0 else 1

    override fun getResourceId(): Int = R.layout.fragment_filter

    override fun initSwipeEnable(): Boolean = false

    /**
     * Loads the option data and sets up the title bar, animations and click targets; the rows
     * themselves are built later, in onEnterAnimationEnd.
     */
    override fun doLogicFunc() {
        mKeyValueBean = DataCenter.instance.keyValueData

        iv_back.setImageResource(R.mipmap.icon_close_blue)
        setTitle(R.string.app_name)
        setTitleRight(R.string.string_filter, R.color.selector_base_blue_color)

        // Custom enter and exit animations for this fragment; the two pop animations are no_anim.
        fragmentAnimator = FragmentAnimator(R.anim.v_fragment_enter, R.anim.v_fragment_exit,
                R.anim.no_anim, R.anim.no_anim)

        // All three targets route to onViewClicked, where btn_sure and tv_right behave the same.
        attachClickListener(btn_clear)
        attachClickListener(btn_sure)
        attachClickListener(tv_right)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // City data for the location picker is initialised with disposeManager before the rows
        // that open that picker are built.
        BottomPickerUtils.initCityData(_mActivity, disposeManager)

        // Building the rows here rather than in doLogicFunc defers the work until the enter
        // animation has finished.
        setItemView()
    }

    /**
     * Builds the row list with ConfigAttrs, attaches it to ll_item, then installs click handling.
     * Row 0 is a keyword edit row and rows 1 and 2 are age and height. Then come location,
     * marriage, income, education, house, car, shape, constellation, zodiac and online. For
     * non-VIP users an extra OTHER row at index 3 holds the promotion view, giving 14 rows instead
     * of 13.
     */
    private fun setItemView() {
        // Promotion view for non-VIP users, bound to this fragment with a title and a subtitle
        // text; it is only placed into the layout in the non-VIP branch.
        val otherView = PlusPermissionView(_mActivity).apply {
            bindViewData(this@FilterFragment, "高级筛选", "精准找到理想对象")
        }
        val valueList: ArrayList<String>
        if(isVip) {
            valueList = arrayListOf("用户ID或昵称", "年龄范围", "身高范围", "所在地", "婚姻状况", "收入范围", "学历",
                    "买房情况", "买车情况", "体型", "星座", "属相", "在线情况")
        } else {
            // The empty label at index 3 reserves the slot that the OTHER row fills with the
            // promotion view.
            valueList = arrayListOf("用户ID或昵称", "年龄范围", "身高范围", "", "所在地", "婚姻状况", "收入范围", "学历",
                    "买房情况", "买车情况", "体型", "星座", "属相", "在线情况")
        }
        // Adds one "不限" for each non-empty label, so both variants get 13 right-hand texts and the
        // empty placeholder gets none.
        val rightValueList = arrayListOf<String>()
        valueList.forEach {
            if(EmptyUtils.isNotEmpty(it)) {
                rightValueList.add("不限")
            }
        }
        val attrs = ConfigAttrs()

        // Non-VIP layout: row 3 is the promotion view, and the 8 top margin that separates the
        // location group is applied at row 4.
        if(!isVip) {
            attrs.setValueList(valueList)
                    .setItemMode(0, Mode.CENTER_EDIT)
                    .setCenterTextColor(ContextCompat.getColor(_mActivity, R.color.text_title))
                    .setCenterTextHintColor(ContextCompat.getColor(_mActivity, R.color.text_hint))
                    .setItemMode(1, Mode.TEXT_ARROW)
                    .setItemMode(2, Mode.TEXT_ARROW)

                    .setItemMode(3, Mode.OTHER)
                    .setOtherView(otherView)

                    .setItemMode(4, Mode.TEXT_ARROW)
                    .setItemMarginTop(4, 8)
                    .setItemMode(5, Mode.TEXT_ARROW)
                    .setItemMode(6, Mode.TEXT_ARROW)
                    .setItemMode(7, Mode.TEXT_ARROW)
                    .setItemMode(8, Mode.TEXT_ARROW)
                    .setItemMode(9, Mode.TEXT_ARROW)
                    .setItemMode(10, Mode.TEXT_ARROW)
                    .setItemMode(11, Mode.TEXT_ARROW)
                    .setItemMode(12, Mode.TEXT_ARROW)
                    .setItemMode(13, Mode.TEXT_ARROW)
                    .setRightText(rightValueList)
                    .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                    //设置item布局背景drawable
                    .setBackGroundColor(R.drawable.selector_bg_white)
                    //分割线间隔配置
                    .setLineMarginLeftArray(16)
                    //切换默认item箭头
                    .setArrowResId(R.mipmap.icon_next_grey)
        } else {
            // VIP layout: there is no promotion view, so the location row is index 3 and the 8 top
            // margin moves there.
            attrs.setValueList(valueList)
                    .setItemMode(0, Mode.CENTER_EDIT)
                    .setCenterTextColor(ContextCompat.getColor(_mActivity, R.color.text_title))
                    .setCenterTextHintColor(ContextCompat.getColor(_mActivity, R.color.text_hint))
                    .setItemMode(1, Mode.TEXT_ARROW)
                    .setItemMode(2, Mode.TEXT_ARROW)
                    .setItemMode(3, Mode.TEXT_ARROW)
                    .setItemMarginTop(3, 8)
                    .setItemMode(4, Mode.TEXT_ARROW)
                    .setItemMode(5, Mode.TEXT_ARROW)
                    .setItemMode(6, Mode.TEXT_ARROW)
                    .setItemMode(7, Mode.TEXT_ARROW)
                    .setItemMode(8, Mode.TEXT_ARROW)
                    .setItemMode(9, Mode.TEXT_ARROW)
                    .setItemMode(10, Mode.TEXT_ARROW)
                    .setItemMode(11, Mode.TEXT_ARROW)
                    .setItemMode(12, Mode.TEXT_ARROW)
                    .setRightText(rightValueList)
                    .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                    //设置item布局背景drawable
                    .setBackGroundColor(R.drawable.selector_bg_white)
                    //分割线间隔配置
                    .setLineMarginLeftArray(16)
                    //切换默认item箭头
                    .setArrowResId(R.mipmap.icon_next_grey)
        }

        // After create, ll_item.viewList is indexed by the same positions that setItemClick,
        // setItemText, clearForm and getEditTextStr use.
        ll_item.setConfigAttrs(attrs).create()

        setItemClick()
    }

    /**
     * Sends a tapped row index to its picker. Age and height are open to everyone. From the
     * location row on, each branch is offset by vipHolderCount to match the shifted rows, and for
     * non-VIP users those rows only show a toast. Row 0 and the non-VIP promotion row match no
     * branch.
     */
    private fun setItemClick() {
        ll_item.setOnBaseItemClick(object: BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                when(position) {
                    1 -> {
                        // First column: ages 18 to 60 as strings, 43 entries.
                        val list = (18..60).map {
                            "$it"
                        }
                        // For each first value v, the second column holds v+1 up to 60, so the
                        // upper bound is above the lower one. For "18" it runs "19" to "60", and
                        // for "60" it is empty.
                        val listSub = arrayListOf<ArrayList<String>>()
                        list.forEach { option1 ->
                            (option1.toInt() until 60).mapTo(arrayListOf<String>()) { option2 ->
                                "${option2 + 1}" }.let {
                                listSub.add(it)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_age, list,
                                listSub,
                                object : BottomPickerUtils.MultiOptionPickerCallback {
                                    override fun onOptionSelect(option1: Int, option2: Int, option3: Int) {
                                        // Example: option1 0 ("18") with option2 2 ("21") gives
                                        // "18岁-21岁", which is both stored and shown in the row.
                                        age = "${list[option1]}岁-${listSub[option1][option2]}岁"
                                        setItemText(position, age)
                                    }
                                })
                    }
                    2 -> {
                        // Heights 120 to 200 cm; the second column for v runs v+1 to 200, built
                        // the same way as the age columns.
                        val list = (120..200).map {
                            "$it"
                        }

                        val listSub = arrayListOf<ArrayList<String>>()
                        list.forEach { option1 ->
                            (option1.toInt() until 200).mapTo(arrayListOf<String>()) { option2 ->
                                "${option2 + 1}" }.let {
                                listSub.add(it)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_height, list,
                                listSub,
                                object : BottomPickerUtils.MultiOptionPickerCallback {
                                    override fun onOptionSelect(option1: Int, option2: Int, option3: Int) {
                                        // Example: first value 150 with second index 14 gives 151
                                        // + 14 = 165, so "150cm-165cm".
                                        height = "${list[option1]}cm-${listSub[option1][option2]}cm"
                                        setItemText(position, height)
                                    }
                                })
                    }
                    // Location row: index 3 for VIP users, 4 for non-VIP users.
                    3 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            BottomPickerUtils.showProvinceCityPicker(_mActivity, R.string.string_filter_city,
                                    object : BottomPickerUtils.CityOptionPickerCallback {
                                        override fun onOptionSelect(str1: String, str2: String, str3: String, ops1: Int, ops2: Int, ops3: Int) {
                                            // The row shows the province and city names joined by
                                            // a dash. The stored value comes from getFormatResult
                                            // on the province and city indices, with the third
                                            // index fixed at 0.
                                            setItemText(position, "$str1-$str2")
                                            city = BottomPickerUtils.getFormatResult(ops1, ops2, 0)
                                        }
                                    })
                        }
                    }
                    4 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Picker labels are the marriage entries' names; if mKeyValueBean or
                            // its list is null, the picker gets an empty list.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.marriage?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_marriage, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            // The row shows the entry's name and the filter keeps
                                            // its id. This branch runs only for VIP users, where
                                            // vipHolderCount is 0, so the row index equals
                                            // position.
                                            setItemText(position + vipHolderCount, mKeyValueBean?.marriage!![index].name)
                                            marriage = mKeyValueBean?.marriage!![index].id
                                        }
                                    })
                        }
                    }
                    5 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Same pattern as marriage, using the income list: the row shows the
                            // name and the filter stores the id.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.income?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_income, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            setItemText(position + vipHolderCount, mKeyValueBean?.income!![index].name)
                                            income = mKeyValueBean?.income!![index].id
                                        }
                                    })
                        }
                    }
                    6 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Same pattern, using the edu list for education.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.edu?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_education, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            setItemText(position + vipHolderCount, mKeyValueBean?.edu!![index].name)
                                            education = mKeyValueBean?.edu!![index].id
                                        }
                                    })
                        }
                    }
                    7 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Same pattern, using the buy_house list.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.buy_house?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_buyhouse, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            setItemText(position + vipHolderCount, mKeyValueBean?.buy_house!![index].name)
                                            buyhouse = mKeyValueBean?.buy_house!![index].id
                                        }
                                    })
                        }
                    }
                    8 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Same pattern, using the buy_car list.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.buy_car?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_buycar, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            setItemText(position + vipHolderCount, mKeyValueBean?.buy_car!![index].name)
                                            buycar = mKeyValueBean?.buy_car!![index].id
                                        }
                                    })
                        }
                    }
                    9 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Same pattern, using the shape list.
                            val list = arrayListOf<String>()
                            mKeyValueBean?.shape?.forEach {
                                list.add(it.name)
                            }
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_shape, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            setItemText(position + vipHolderCount, mKeyValueBean?.shape!![index].name)
                                            shape = mKeyValueBean?.shape!![index].id
                                        }
                                    })
                        }
                    }
                    10 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Options come from Constants.STAR_LIST; the stored constellation
                            // value is the chosen index as text, not the name.
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_constellation, Constants.STAR_LIST,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            val name = Constants.STAR_LIST[index]
                                            setItemText(position + vipHolderCount, name)
                                            constellation = "$index"
                                        }
                                    })
                        }
                    }
                    11 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Options come from Constants.ZODIAC_LIST; as with constellation,
                            // zodiac stores the index as text.
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_zodiac, Constants.ZODIAC_LIST,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            val name = Constants.ZODIAC_LIST[index]
                                            setItemText(position + vipHolderCount, name)
                                            zodiac = "$index"
                                        }
                                    })
                        }
                    }
                    12 + vipHolderCount -> {
                        if(!isVip) {
                            showToastMsg(getString(R.string.string_open_vip_first))
                        } else {
                            // Fixed two-entry list; online becomes "0" for 在线 and "1" for 离线.
                            val list = arrayListOf("在线", "离线")
                            BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_online, list,
                                    object : BottomPickerUtils.OptionPickerCallback {
                                        override fun onOptionSelect(index: Int) {
                                            val name = list[index]
                                            setItemText(position + vipHolderCount, name)
                                            online = "${index}"
                                        }
                                    })
                        }
                    }
                }
            }
        })
    }

    /**
     * Writes content, passed through StringUtils.nullToStr, into the right-hand text of the row at
     * position. The cast requires a TextArrowItem there, so it must not be called for row 0 or the
     * non-VIP promotion row.
     */
    fun setItemText(position: Int, content: String) {
        val item = (ll_item.viewList[position]) as TextArrowItem
        item.rightTextView.setText(StringUtils.nullToStr(content))
    }

    /**
     * Dispatches the three views registered in doLogicFunc.
     */
    override fun onViewClicked(view: View) {
        when(view) {
            btn_clear -> {
                clearForm()
            }
            // Both the confirm button and the title-bar right text return the current filters and
            // close the page.
            btn_sure, tv_right -> {
                val bundle = Bundle()
                // getParams returns a HashMap, which is Serializable, so it can be put in the
                // bundle under PersonListFragment.FILTER_PARAMS.
                bundle.putSerializable(PersonListFragment.FILTER_PARAMS, getParams())
                // The result is set before pop so that it is delivered with RESULT_OK when this
                // fragment closes.
                setFragmentResult(RESULT_OK, bundle)

                pop()
            }
        }
    }

    /**
     * Collects all 13 filter keys into a new map; any criterion not chosen is sent as an empty
     * string rather than left out.
     */
    private fun getParams(): HashMap<String, String> {
        keys = getEditTextStr()
        val map = hashMapOf<String, String>()
        map["keys"] = keys
        map["age"] = age
        map["height"] = height
        map["city"] = city
        map["marriage"] = marriage
        map["income"] = income
        map["education"] = education
        map["buyhouse"] = buyhouse
        map["buycar"] = buycar
        map["shape"] = shape
        map["constellation"] = constellation
        map["zodiac"] = zodiac
        map["online"] = online

        return map
    }

    /**
     * Returns the form to its starting state. It empties the keyword field, sets every
     * TextArrowItem row back to "不限" and empties every stored filter value.
     */
    private fun clearForm() {
        (ll_item.viewList[0] as CenterEditItem).centerEditView.setText("")
        for(i in 1 until ll_item.viewList.size) {
            // The type check skips the non-VIP OTHER row at index 3, which holds the promotion
            // view.
            if(ll_item.viewList[i] is TextArrowItem) {
                val item = (ll_item.viewList[i]) as TextArrowItem
                item.rightTextView.setText("不限")
            }
        }
        // keys is not reset here; getParams reads it again from the now-empty edit field.
        age = ""; height = ""; city = ""; marriage = ""; income = ""; education = ""
        buyhouse = ""; buycar = ""; shape = ""; constellation = ""; zodiac = ""; online = ""
    }

    /**
     * Row 0 is the CenterEditItem keyword row in both layouts, so this read does not depend on VIP
     * status.
     */
    private fun getEditTextStr(): String {
        val item = (ll_item.viewList[0]) as CenterEditItem
        return item.centerEditView.text.toString()
    }
}
