/*
 * Handles clicks on the rows of the basic profile list, choosing an action by row position. Each
 * choice opens a picker or a name-setting fragment through the shared UserInfoItemManager. Each
 * picker callback writes the picked value, or its dictionary id, into the manager's edit fields.
 * It then refreshes the clicked row's text in item group 1. Choice lists are built from the
 * manager's loaded dictionaries at click time, so the picked index maps straight back to the
 * matching dictionary entry.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils
import com.common.widget.itemview.BaseItemLayout
import com.garmeto.R
import com.garmeto.ui.tabcommon.login_register_forget.SetNameFragment
import com.garmeto.utils.DateUtils
import java.util.Calendar

/**
 * 基本资料 点击事件监听
 */
internal class UserInfoItemClickListener : BaseItemLayout.OnBaseItemClick {

    /**
     * The manager owns the loaded dictionaries, the pending edit values and the row widgets; this
     * listener only reads from it and writes back to it.
     */
    private val manager: UserInfoItemManager

    constructor(manager: UserInfoItemManager) : super() {
        this.manager = manager
    }

    /**
     * Rows 1, 2, 4 and 5 have no branch, so clicks on them do nothing.
     */
    override fun onItemClick(position: Int) {
        when (position) {
            // Opens the name fragment with the current name, or an empty string when no user data
            // is loaded, and tags the request with USER_NICKNAME.
            0 //真实姓名
            -> //跳转设置页面
                manager.startFragment(
                    SetNameFragment.instance(manager.mUserInfoData?.name ?: "")
                , UserInfoItemManager.USER_NICKNAME)
            3 //出生日期
            -> {
                //日期选择
                val startDate = Calendar.getInstance()
                // The earliest selectable birthday is 1 January of the year 100 years back, so
                // with current year Y the range starts in Y-100.
                startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 100)
                // Calendar months are zero-based, so 0 is January here and 11 below is December.
                startDate.set(Calendar.MONTH, 0)
                startDate.set(Calendar.DAY_OF_MONTH, 1)

                val endDate = Calendar.getInstance()
                // The latest selectable birthday is 31 December of Y-18, which stops users from
                // picking a birth year less than 18 years ago.
                endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) - 18)
                endDate.set(Calendar.MONTH, 11)
                endDate.set(Calendar.DAY_OF_MONTH, 31)

                val selectDate = Calendar.getInstance()
                selectDate.set(Calendar.YEAR, selectDate.get(Calendar.YEAR) - 18)
                BottomPickerUtils.showDatePicker(manager.mContext, R.string.string_birthday, startDate, endDate, endDate, object : BottomPickerUtils.DatePickerCallback {
                    override fun onDateSelect(it: Calendar) {
                        // The birthday is stored as a string formatted with FORMAT_DATE, and the
                        // constellation and zodiac are derived from that same string.
                        manager.birthday = DateUtils.formatDate(DateUtils.FORMAT_DATE, it)
                        //处理星座星相
                        manager.setItemText(1,4, DateUtils.getConstellations(manager.birthday))
                        manager.setItemText(1,5, DateUtils.getZodiac(manager.birthday))
                        manager.setArrowItemText(1, position, manager.birthday)
                    }

                })
            }
            6 //现居住地
            -> BottomPickerUtils.showCityPicker(manager.mContext, R.string.string_local_place, object : BottomPickerUtils.CityOptionPickerCallback {
                override fun onOptionSelect(str1: String, str2: String, str3: String, pos1: Int, pos2: Int, pos3: Int) {
                    // Fills province, city and county, the fields for the current residence,
                    // unlike the old_ fields set in OldCityPickerCallback.
                    manager.province = BottomPickerUtils.getProvinceResult(pos1)
                    manager.city = BottomPickerUtils.getCityResult(pos1, pos2)
                    manager.county = BottomPickerUtils.getCountyResult(pos1, pos2, pos3)
                    manager.setArrowItemText(1, position, "$str1-$str2-$str3")
                }

            })
            7 //身高
            -> {
                //选择器
                val list = (120..200).map { "$it" }
                BottomPickerUtils.showOptionPicker(manager.mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        manager.height = list[index]
                        manager.setArrowItemText(1, position, manager.height)
                    }

                })
            }
            8 //年收入
            -> {
                //字典解析
                val list = ArrayList<String>()
                // If the income dictionary is not loaded, the picker gets an empty list; otherwise
                // names are added in dictionary order, so index i later maps to income[i].id.
                manager.mKeyValueData?.income?.apply {
                    for (it in this) {
                        list.add(it.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        // The manager stores the dictionary id, not the shown name, which goes
                        // only to the row text.
                        manager.annual_income = manager.mKeyValueData?.income!![index].id
                        manager.setArrowItemText(1, position, list[index])
                    }

                })
            }
            9 //婚姻状况
            -> {
                //字典解析
                val list = ArrayList<String>()
                manager.mKeyValueData?.marriage?.apply {
                    for (it in this) {
                        list.add(it.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        // Same name-to-id mapping as income, using the marriage dictionary.
                        manager.marriage = manager.mKeyValueData?.marriage!![index].id
                        manager.setArrowItemText(1, position, list[index])
                    }

                })
            }
            10 //是否有小孩
            -> {
                //字典解析
                val list = ArrayList<String>()
                manager.mKeyValueData?.is_children?.apply {
                    for (it in this) {
                        list.add(it.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        // The is_children dictionary supplies both labels and ids, and the chosen
                        // id goes into the children field.
                        manager.children = manager.mKeyValueData?.is_children!![index].id
                        manager.setArrowItemText(1, position, list[index])
                    }

                })
            }
            11 //学历
            -> {
                //字典解析
                val list = ArrayList<String>()
                manager.mKeyValueData?.edu?.apply {
                    for (it in this) {
                        list.add(it.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        // Education stores the id of the edu entry at the picked index.
                        manager.education = manager.mKeyValueData?.edu!![index].id
                        manager.setArrowItemText(1, position, list[index])
                    }

                })
            }
            12 //行业职位
            -> {
                //字典解析
                val listIndustry = ArrayList<String>()
                val listOccupation = ArrayList<String>()
                // Industry and occupation lists are built separately from mIndustryBean and passed
                // as two independent columns.
                manager.mIndustryBean?.industry?.apply {
                    for (it in this) {
                        listIndustry.add(it.name)
                    }
                }
                manager.mIndustryBean?.occupation?.apply {
                    for (it in this) {
                        listOccupation.add(it.name)
                    }
                }
                BottomPickerUtils.showMultiOptionPicker(manager.mContext, R.string.string_industry_choose, listIndustry, listOccupation, object : BottomPickerUtils.MultiOptionPickerCallback {
                    override fun onOptionSelect(position1: Int, position2: Int, position3: Int) {
                        // The shown text joins the two names with no separator, and position3 is
                        // not used.
                        val text = "${listIndustry[position1]}${listOccupation[position2]}"
                        // position1 indexes the industry list and position2 the occupation list,
                        // each giving the id stored on the manager.
                        manager.industry = manager.mIndustryBean?.industry!![position1].id
                        manager.occupation = manager.mIndustryBean?.occupation!![position2].id
                        manager.setArrowItemText(1, position, text)
                    }
                })
            }
        }
    }
}
