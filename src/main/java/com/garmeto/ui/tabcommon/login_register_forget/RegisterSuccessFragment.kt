/*
 * Collects a newly registered user's profile through an eight-row item layout and submits it
 * through the presenter. Each row tap opens a gallery, date, city or option picker, or a child
 * fragment. The chosen value is stored in one of the m-prefixed fields and echoed into that row's
 * right-hand text. The avatar comes back through onActivityResult, is compressed and uploaded, and
 * uploadResult stores the returned URL and enables the next button. The button checks the required
 * fields in a fixed order before calling fillInfo, and fillResult moves on to SetNameFragment when
 * the result is true.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.config.TextStyle
import com.common.widget.itemview.item.PictureItem
import com.common.widget.itemview.item.TextArrowItem
import com.matisse.Matisse
import com.matisse.compress.CompressHelper
import com.matisse.compress.FileUtil
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.IndustryTypeBean
import com.garmeto.http.entity.KeyValueTypeBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.RegisterCompletePresenterImpl
import com.garmeto.utils.DateUtils
import kotlinx.android.synthetic.main.fragment_complete_info.*
import java.util.ArrayList
import java.util.Calendar

/**
 * Des: 完善资料
 */
class RegisterSuccessFragment : BaseFragment<Contract.RegisterCompleteView, RegisterCompletePresenterImpl>(), Contract.RegisterCompleteView {


    companion object {
        /**
         * Request code for the introduction child fragment, matched again in onFragmentResult.
         */
        const val RESULT_TAG = 0x123
    }

    /**
     * Each field holds the value that is submitted, such as an id or a formatted string, not the
     * displayed text; an empty string means not chosen yet.
     */
    private var mImageUrl = ""
    private var mSex = ""
    private var mBirthday = ""
    private var mPlace = ""
    private var mIncome = ""
    private var mIndustry = ""
    private var mOccupation = ""
    private var mEducation = ""
    private var mIntroduce = ""
    /**
     * Dictionary data filled in doLogicFunc; while null, the income, education and industry
     * pickers open with empty lists.
     */
    private var mKeyValueBean: KeyValueTypeBean? = null
    private var mIndustryBean: IndustryTypeBean? = null

    override fun createPresenterInstance(): RegisterCompletePresenterImpl {
        return RegisterCompletePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_complete_info
    }

    override fun doLogicFunc() {
        tv_title.text = getString(R.string.string_complete_info)
        setItemView()
        // Loaded after setItemView, but only read when a row is tapped, so the order does not
        // matter for building the rows.
        mKeyValueBean = DataCenter.instance.keyValueData
        mIndustryBean = DataCenter.instance.industryData
        attachClickListener(btn_next)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Prepares the city data that showCityPicker reads for row 3, deferred until the enter
        // animation has finished.
        BottomPickerUtils.initCityData(_mActivity, disposeManager)
    }

    /**
     * 设置ItemView
     */
    private fun setItemView() {
        // The index of each label here is the row position used by onItemClick, setItemText and
        // the validation, so reordering labels means updating every numeric position below.
        val valueList = ArrayList<String>()
        val rightValueList = ArrayList<String>()
        valueList.add("头像")
        valueList.add("性别")
        valueList.add("生日")
        valueList.add("所在地")
        valueList.add("年收入")
        valueList.add("行业/职业")
        valueList.add("学历")
        valueList.add("自我介绍")
        for (value in valueList) {
            // One placeholder per label keeps the right-text list the same length as the value
            // list.
            rightValueList.add("请选择")
        }
        val configAttrs = ConfigAttrs()
        // Row 0 is the avatar picture, row 1 a two-box check for sex, and rows 2 to 7 text-arrow
        // rows; rows 2 to 4 get red right text.
        configAttrs.setValueList(valueList)
                .setItemMode(0, Mode.PICTURE).setLogoItemHeight(100).setRightPictureSize(72)
                .setItemMode(1, Mode.DOUBLE_CHECK)
                .setItemMode(2, Mode.TEXT_ARROW)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setItemMode(5, Mode.TEXT_ARROW)
                .setItemMode(6, Mode.TEXT_ARROW)
                .setItemMode(7, Mode.TEXT_ARROW)
                .setRightTextStyle(2, TextStyle(16, R.color.red))
                .setRightTextStyle(3, TextStyle(16, R.color.red))
                .setRightTextStyle(4, TextStyle(16, R.color.red))
                .setRightText(rightValueList)
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                .setLineMarginLeftArray(16)
                .setArrowResId(R.mipmap.icon_next_grey)
        ll_item.setConfigAttrs(configAttrs).create()

        ll_item.setOnSwitchClickListener(object : BaseItemLayout.OnSwitchClickListener {
            override fun onClick(position: Int, isCheck: Boolean) {

            }

            override fun onClickCheck(position: Int, isCheck: List<Boolean>?) {
                // First box checked gives "1", otherwise second box gives "2", otherwise empty;
                // for example [false, true] yields "2", and if both are checked the first wins.
                mSex = if (isCheck != null && isCheck[0]) "1" else if (isCheck != null && isCheck[1]) "2" else ""
            }
        })

        ll_item.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        //打开相册
                        ImageLoader.openMatisse(this@RegisterSuccessFragment, false)
                    }
                    2 -> {
                        //选择生日
                        val starCalendar = Calendar.getInstance()
                        // Selectable range runs from January 1 of year Y-100 to December 31 of
                        // year Y-18, where Y is the current year; the initial selection is today's
                        // month and day in Y-18.
                        starCalendar.set(Calendar.YEAR, starCalendar.get(Calendar.YEAR) - 100)
                        starCalendar.set(Calendar.MONTH, Calendar.JANUARY)
                        starCalendar.set(Calendar.DAY_OF_MONTH, 1)
                        val endCalendar = Calendar.getInstance()
                        endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR) - 18)
                        endCalendar.set(Calendar.MONTH, Calendar.DECEMBER)
                        endCalendar.set(Calendar.DAY_OF_MONTH, 31)
                        val selectedCalendar = Calendar.getInstance()
                        selectedCalendar.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR) - 18)
                        BottomPickerUtils.showDatePicker(_mActivity, R.string.string_birthday, starCalendar, endCalendar, selectedCalendar, object : BottomPickerUtils.DatePickerCallback {
                            override fun onDateSelect(it: Calendar) {
                                // The same formatted string is both submitted and shown in the
                                // row.
                                mBirthday = DateUtils.formatDate(DateUtils.FORMAT_DATE, it)
                                setItemText(position, mBirthday)
                            }
                        })
                    }
                    3 -> {
                        //选择所在地
                        BottomPickerUtils.showCityPicker(_mActivity, R.string.string_local_place, object : BottomPickerUtils.CityOptionPickerCallback {
                            override fun onOptionSelect(option1: String, option2: String, option3: String, optionIndex1: Int, optionIndex2: Int, optionIndex3: Int) {
                                // Shows the three place names joined by dashes, while the
                                // submitted value is built from the three picker indices instead.
                                setItemText(position, "$option1-$option2-$option3")
                                mPlace = BottomPickerUtils.getFormatResult(optionIndex1, optionIndex2, optionIndex3)
                            }
                        })

                    }
                    4 -> {
                        //年收入
                        val options1Items = ArrayList<String>()
                        mKeyValueBean?.let {
                            // Names are added in list order, so a picker index also indexes the
                            // income list to find the matching id.
                            it.income?.forEach {
                                options1Items.add(it.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(_mActivity, options1Items, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                setItemText(position, options1Items[index])
                                mIncome = mKeyValueBean?.income!![index].id
                            }

                        })
                    }
                    5 -> {
                        //行业/职业
                        val options1Items = ArrayList<String>()
                        val options2Items = ArrayList<String>()
                        mIndustryBean?.let {
                            it.industry?.forEach {
                                options1Items.add(it.name)
                            }
                        }
                        mIndustryBean?.let {
                            it.occupation?.forEach {
                                options2Items.add(it.name)
                            }
                        }
                        BottomPickerUtils.showMultiOptionPicker(_mActivity, R.string.string_industry_choose, options1Items, options2Items, object : BottomPickerUtils.MultiOptionPickerCallback {
                            override fun onOptionSelect(option1: Int, option2: Int, option3: Int) {
                                // The display joins industry and occupation names with no
                                // separator; the two columns are independent lists and option3 is
                                // ignored.
                                val result = options1Items[option1] + options2Items[option2]
                                setItemText(position, result)
                                // Both ids are looked up by the same indices used for the name
                                // lists built above.
                                mIndustry = mIndustryBean?.industry!![option1].id
                                mOccupation = mIndustryBean?.occupation!![option2].id
                            }
                        })
                    }
                    6 -> {
                        //学历
                        val options1Items = ArrayList<String>()
                        mKeyValueBean?.let {
                            it.edu?.forEach {
                                options1Items.add(it.name)
                            }
                        }
                        BottomPickerUtils.showOptionPicker(context, options1Items, object : BottomPickerUtils.OptionPickerCallback {
                            override fun onOptionSelect(index: Int) {
                                setItemText(position, options1Items[index])
                                // As with income, the picker index maps directly into the edu list
                                // to get the id.
                                mEducation = mKeyValueBean?.edu!![index].id
                            }
                        })
                    }
                    // The returned text arrives in onFragmentResult under RESULT_TAG.
                    7 -> startForResult(MineIntroduceFragment(), RESULT_TAG)
                }
            }

        })
    }

    /**
     * 设置Item中的TextView值
     */
    private fun setItemText(position: Int, content: String?) {
        // Only rows 2 to 7 are TextArrowItem; positions 0 and 1 hold other item types and cannot
        // be passed here.
        val textArrowItem = ll_item.viewList[position] as TextArrowItem
        textArrowItem.rightTextView.text = StringUtils.nullToStr(content)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // A cancelled result or another request code leaves mIntroduce unchanged.
        if (requestCode == RESULT_TAG && resultCode == Activity.RESULT_OK) {
            data?.let {
                mIntroduce = it.getString("RESULT_DATA")
                // Replaces row 7's placeholder with blank text instead of showing the introduction
                // itself.
                setItemText(7,"")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled gallery with no data does nothing, so any earlier avatar and URL stay in
        // place.
        if (data == null) return
        // 26: request code used when opening the picture chooser
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            // Only the first returned path is used.
            val pathList = Matisse.obtainPathResult(data)

            val itemPicture = ll_item.viewList[0] as PictureItem
            val imageView = itemPicture.avatarImg
            val file = FileUtil.getFileByPath(pathList[0])
            if (file != null) {
                // The compressed file is shown as a 72dp rounded preview and uploaded, and
                // uploadResult receives the stored URL.
                val newFile = CompressHelper.getDefault(_mActivity)?.compressToFile(file)
                ImageLoader.loadRound(imageView, newFile, ViewUtils.dp2px(72.0F), ViewUtils.dp2px(72.0F))
                mPresenter?.uploadPicture(newFile!!, "2")
            } else {
                // When the path gives no file, the default image is shown, no upload runs, and
                // mImageUrl keeps its previous value.
                ImageLoader.loadRound(imageView, R.mipmap.imageloader_default, ViewUtils.dp2px(72.0F), ViewUtils.dp2px(72.0F))
            }

        }
    }

    override fun fillResult(result: Boolean) {
        if (result) {
            // Only a true result continues to the name step; false keeps the user on this screen.
            start(SetNameFragment.instance(true))
        }
    }

    override fun uploadResult(result: String) {
        // This URL, not the local file, is what fillInfo submits.
        mImageUrl = result
        btn_next.isEnabled = true
    }

    override fun onViewClicked(view: View) {
        // Checks run in row order and only the first missing value is reported; industry,
        // occupation, education and introduction are optional and submitted as-is, even when
        // empty.
        when {
            EmptyUtils.isEmpty(mImageUrl) -> showToastMsg("请上传头像")
            EmptyUtils.isEmpty(mSex) -> showToastMsg("请选择性别")
            EmptyUtils.isEmpty(mBirthday) -> showToastMsg("请设置生日")
            EmptyUtils.isEmpty(mPlace) -> showToastMsg("请设置所在地")
            EmptyUtils.isEmpty(mIncome) -> showToastMsg("请设置年收入")
            else -> mPresenter?.fillInfo(mImageUrl, mSex, mBirthday, mPlace, mIncome, mIndustry, mOccupation, mEducation, mIntroduce)
        }
    }

}
