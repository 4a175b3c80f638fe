/*
 * Lets the user edit the conditions they require of a partner, shown as twelve arrow rows that
 * each open a bottom picker. On start it reads shared option data and builds the rows. After a
 * delay it asks the presenter for the saved conditions, which returnSpouseInfo writes into the row
 * texts only. Each pick stores an id, range or location result in one of the string fields and
 * goes through setArrowItemText. That method updates the row, rebuilds paramsMap from every
 * non-empty field and sends it through modifySpouse at once, so each save carries every choice
 * made so far on this screen.
 */
package com.garmeto.ui.tab_five.edit

import android.support.v4.content.ContextCompat
import com.common.base.BaseFragment
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.TextArrowItem
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.KeyValueTypeBean
import com.garmeto.http.entity.RequireCondition
import com.garmeto.mvp.Contract
import com.garmeto.mvp.UserEditPresenterImpl
import kotlinx.android.synthetic.main.fragment_edit_require.*

class RequireConditionFragment : BaseFragment<Contract.UserEditView, UserEditPresenterImpl>(), Contract.UserEditView {


    // Chosen values waiting to be sent. Each starts empty, and filterMap leaves empty values out
    // of paramsMap, so only rows picked on this screen are sent. Age and height hold display
    // ranges, the location fields hold city-picker results, and the rest hold option ids.
    private var province = ""
    private var city = ""
    private var county = ""
    private var age = ""
    private var height = ""
    private var annual_income = ""
    private var marriage = ""
    private var children = ""
    private var is_want_children = ""
    private var shape = ""

    // The old_ fields hold the second city picker's result (row 6), kept apart from the first
    // location row. The other three back rows 9 to 11.
    private var old_province = ""
    private var old_city = ""
    private var old_county = ""
    private var smoke = ""
    private var drink = ""
    private var marriage_time = ""

    // Option lists for the single-column pickers, read once in doLogicFunc. If it is null, every
    // such picker opens with an empty list.
    private var mKeyValueData: KeyValueTypeBean? = null

    // Request body for modifySpouse. Entries are only added or overwritten, never removed, so a
    // key stays in the map once any pick has set it.
    private val paramsMap = HashMap<String, String>()

    override fun createPresenterInstance() = UserEditPresenterImpl()

    override fun getResourceId() = R.layout.fragment_edit_require

    override fun initSwipeEnable(): Boolean = false

    // Option data is loaded before setItemView because the click handlers read mKeyValueData. The
    // delayed spouseInfo call then fills rows that already exist.
    override fun doLogicFunc() {
        mKeyValueData = DataCenter.getInstance().keyValueData
        setItemView()
        // load the saved requirements once the item list has been built
        ll_item.postDelayed({
            mPresenter?.spouseInfo()
        }, 1000)

    }

    private fun setItemView() {
        val rightValueList = ArrayList<String>()
        // Row order fixes the position numbers used by the click handler and by returnSpouseInfo,
        // so adding or moving a label means renumbering both.
        val valueList = arrayListOf("年龄",
                "身高",
                "年收入",
                "婚姻状况",
                "体型",
                "所在地",
                "家乡",
                "有没有孩子",
                "是否想要孩子",
                "希望结婚时间",
                "是否抽烟",
                "是否喝酒")

        // Adds one default right-hand text per row, so rightValueList has the same twelve entries
        // as valueList.
        for (s in valueList) {
            rightValueList.add("不限")
        }

        val attrs = ConfigAttrs()
        // Every row is set to TEXT_ARROW, and the casts to TextArrowItem in setArrowItemText and
        // initItemDataNull depend on that.
        attrs.setValueList(valueList)
                .setItemMode(0, Mode.TEXT_ARROW)
                .setItemMode(1, Mode.TEXT_ARROW)
                .setItemMode(2, Mode.TEXT_ARROW)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setItemMode(5, Mode.TEXT_ARROW)
                .setItemMode(6, Mode.TEXT_ARROW)
                .setItemMode(7, Mode.TEXT_ARROW)
                .setItemMode(8, Mode.TEXT_ARROW)
                .setItemMode(9, Mode.TEXT_ARROW)
                .setItemMode(10, Mode.TEXT_ARROW)
                .setItemMode(11, Mode.TEXT_ARROW)
                .setRightText(rightValueList)
                .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineMarginLeftArray(16)
                .setArrowResId(R.mipmap.icon_next_grey)
        ll_item.setConfigAttrs(attrs).create()

        ll_item.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        // The first column runs from 18 to 60. For a start value v, the second
                        // column holds v+1 up to 60, so the upper bound is above the lower one.
                        // Picking 18 and then the third entry gives 18 and 21, and age becomes
                        // "18岁-21岁". The entry 60 gets an empty second column.
                        val list = (18..60).map { it.toString() }
                        val listSub = ArrayList<ArrayList<String>>()
                        list.forEach { value ->
                            val listPre = ArrayList<String>()
                            (value.toInt() until 60).forEach {
                                listPre.add((it + 1).toString())
                            }
                            listSub.add(listPre)
                        }

                        BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_age, list,
                                listSub, object : BottomPickerUtils.MultiOptionPickerCallback {
                            override fun onOptionSelect(option1: Int, option2: Int, option3: Int) {
                                age = "${list[option1]}岁-${listSub[option1][option2]}岁"
                                setArrowItemText(position, age)
                            }

                        })


                    }
                    1 -> {
                        // Same scheme as age, over 120 to 200. Picking 170 and the first
                        // second-column entry gives "170cm - 171cm", and 200 has an empty second
                        // column.
                        val list = (120..200).map { it.toString() }
                        val listSub = ArrayList<ArrayList<String>>()
                        list.forEach { value ->
                            val listPre = ArrayList<String>()
                            (value.toInt() until 200).forEach {
                                listPre.add((it + 1).toString())
                            }
                            listSub.add(listPre)
                        }

                        BottomPickerUtils.showOptionPicker(_mActivity, R.string.string_filter_height, list,
                                listSub, object : BottomPickerUtils.MultiOptionPickerCallback {
                            override fun onOptionSelect(option1: Int, option2: Int, option3: Int) {
                                height = "${list[option1]}cm - ${listSub[option1][option2]}cm"
                                setArrowItemText(position, height)
                            }

                        })
                    }
                    2 -> {
                        // Names are copied in the order of mKeyValueData.income, so the picker
                        // index also picks the matching entry's id. The row shows the name, while
                        // the field keeps the id.
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.income?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                annual_income = mKeyValueData?.income!![index].id
                                setArrowItemText(position, list[index])

                            }

                        })
                    }
                    3 -> {
                        // Rows 3, 4 and 7 to 11 follow the same name-to-id scheme, each over its
                        // own list in mKeyValueData.
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.marriage?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                marriage = mKeyValueData?.marriage!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    4 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.shape?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                shape = mKeyValueData?.shape!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    5 -> {
                        // Stores the results looked up from the three picked positions rather than
                        // the option names. The row text joins the names instead, so A, B and C
                        // show as "A-B-C".
                        BottomPickerUtils.showCityPicker(_mActivity, R.string.string_local_place, object : BottomPickerUtils.CityOptionPickerCallback {
                            override fun onOptionSelect(option1: String?, option2: String?, option3: String?, pos0: Int, pos1: Int, pos2: Int) {
                                province = BottomPickerUtils.getProvinceResult(pos0)
                                city = BottomPickerUtils.getCityResult(pos0, pos1)
                                county = BottomPickerUtils.getCountyResult(pos0, pos1, pos2)
                                setArrowItemText(position, "$option1-$option2-$option3")
                            }


                        })
                    }
                    6 -> {
                        // Same as row 5 but writes the old_ fields, so the two location rows
                        // travel under different keys.
                        BottomPickerUtils.showCityPicker(_mActivity, R.string.string_local_place, object : BottomPickerUtils.CityOptionPickerCallback {
                            override fun onOptionSelect(option1: String?, option2: String?, option3: String?, pos0: Int, pos1: Int, pos2: Int) {
                                old_province = BottomPickerUtils.getProvinceResult(pos0)
                                old_city = BottomPickerUtils.getCityResult(pos0, pos1)
                                old_county = BottomPickerUtils.getCountyResult(pos0, pos1, pos2)
                                setArrowItemText(position, "$option1-$option2-$option3")
                            }


                        })
                    }
                    7 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.is_children?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                children = mKeyValueData?.is_children!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    8 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.want_children?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                is_want_children = mKeyValueData?.want_children!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    9 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.expect?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                marriage_time = mKeyValueData?.expect!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    10 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.smoke?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                smoke = mKeyValueData?.smoke!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                    11 -> {
                        val list = ArrayList<String>()
                        mKeyValueData?.let {
                            it.drink?.forEach { item ->
                                list.add(item.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                drink = mKeyValueData?.drink!![index].id
                                setArrowItemText(position, list[index])
                            }

                        })
                    }
                }
            }

        })


    }

    // Called after every pick. It updates the row, then rebuilds paramsMap and saves right away,
    // so each choice reaches the presenter without a separate submit step. The position must be a
    // row index from valueList.
    fun setArrowItemText(position: Int, content: String) {
        val view = ll_item.viewList[position] as TextArrowItem
        view.rightTextView.text = content
        createMap()
        mPresenter?.modifySpouse(paramsMap)
    }

    // Fills a row from saved data only when the value is non-empty, and leaves the default text
    // otherwise. It changes no field, so loaded values are not sent back until the user picks them
    // again.
    private fun initItemDataNull(position: Int, value: String?) {
        if (!EmptyUtils.isEmpty(value)) {
            val view = ll_item.viewList[position] as TextArrowItem
            view.rightTextView.text = value
        }
    }

    // Copies all sixteen fields into paramsMap through filterMap. Order does not matter, since
    // each call writes its own key.
    private fun createMap() {
        filterMap("province", province)
        filterMap("city", city)
        filterMap("county", county)
        filterMap("age", age)
        filterMap("height", height)
        filterMap("annual_income", annual_income)
        filterMap("marriage", marriage)
        filterMap("children", children)
        filterMap("is_want_children", is_want_children)
        filterMap("shape", shape)

        filterMap("old_province", old_province)
        filterMap("old_city", old_city)
        filterMap("old_county", old_county)
        filterMap("smoke", smoke)
        filterMap("drink", drink)
        filterMap("marriage_time", marriage_time)
    }

    // Skips values that EmptyUtils treats as empty, so an unpicked field never adds a key or
    // overwrites one. The !! assumes that any value passing this check is non-null.
    private fun filterMap(key: String, value: String?) {
        if (!EmptyUtils.isEmpty(value)) {
            paramsMap[key] = value!!
        }
    }

    override fun uploadResult(result: String) {
    }

    // Maps each saved display value onto its row by the same positions as valueList. A null result
    // leaves every row at its default text.
    override fun returnSpouseInfo(result: RequireCondition?) {
        result?.let {
            initItemDataNull(0, it.age)
            initItemDataNull(1, it.height)
            initItemDataNull(2, it.annual_income_name)
            initItemDataNull(3, it.marriage_name)
            initItemDataNull(4, it.shape_name)
            initItemDataNull(5, it.place)
            initItemDataNull(6, it.oldPlace)
            initItemDataNull(7, it.children_name)
            initItemDataNull(8, it.is_want_children_name)
            initItemDataNull(9, it.marriage_time_name)
            initItemDataNull(10, it.smoke_name)
            initItemDataNull(11, it.drink_name)
        }

    }


}
