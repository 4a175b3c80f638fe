/*
 * Builds and runs a three-section profile editing list: three BaseItemLayout views get titles, row
 * modes and placeholder texts, are filled from the user data cached in DataCenter, and are wired
 * to click handlers. Row updates go through setArrowItemText, which rebuilds paramsMap from the
 * non-empty field values and hands it to the CheckComplete callback. The listeners for the second
 * and third sections receive this manager. The avatar row asks for permissions, then starts either
 * a Matisse album pick or a camera capture followed by a crop screen. The host must forward
 * activity results to onActivityResult and child-screen results to onFragmentResult.
 */
package com.garmeto.ui.tab_five.edit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.common.base.BaseViewFragment
import com.common.manager.DisposeManager
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.config.TextStyle
import com.common.widget.itemview.item.PictureItem
import com.common.widget.itemview.item.TextArrowItem
import com.common.widget.itemview.item.TextItem
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.CompressHelper
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.matisse.ui.view.ImageCropActivity
import com.matisse.utils.MediaStoreCompat
import com.matisse.utils.Platform
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.UserInfoData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_five.MinePictureListFragment
import com.garmeto.ui.tab_one.UserDynamicListFragment
import com.garmeto.ui.tabcommon.login_register_forget.MineIntroduceFragment
import com.garmeto.utils.DateUtils
import com.garmeto.widget.PictureChooseTopView
import java.io.File
import me.yokeyword.fragmentation.ISupportFragment

/**
 * The fragment must already be attached when this is constructed, and its parent must be a
 * BaseViewFragment for startFragment to work. item1, item2 and item3 become sections 0, 1 and 2 of
 * viewList, and every part argument below uses that order.
 */
class UserInfoItemManager(private var mFragment: BaseViewFragment, private var disposable: DisposeManager?,
                          private var item1: BaseItemLayout, private var item2: BaseItemLayout, private var item3: BaseItemLayout) {
    //返回对象头像框，相册点击
    private var mediaStoreCompat: MediaStoreCompat? = null
    //完善资料回调
    var checkComplete: CheckComplete? = null
    /**
     * Read once at construction; the !! throws if the fragment has no context yet.
     */
    internal var mContext = mFragment.context!!
    /**
     * Index 0 is item1, 1 is item2 and 2 is item3; this is the part argument used by the setters
     * below.
     */
    private var viewList = arrayListOf<BaseItemLayout>(item1, item2, item3)
    //更新完毕，提交表
    var paramsMap = HashMap<String, String>()
    /**
     * Like every field below, an empty string means not set, and filterMap leaves such a field out
     * of paramsMap.
     */
    var photo = ""
    private var name = ""
    private var info = ""
    private var sex = ""
    /**
     * The internal fields from here on can be written by other code in the module, such as the row
     * listeners that receive this manager; createMap collects them.
     */
    internal var birthday = ""
    internal var province = ""
    internal var city = ""
    internal var county = ""
    internal var height = ""
    internal var annual_income = ""
    internal var marriage = ""
    internal var children = ""
    internal var education = ""
    internal var industry = ""
    internal var occupation = ""
    internal var house = ""
    internal var is_parent_live = ""
    internal var car = ""
    internal var is_want_children = ""
    internal var weight = ""
    internal var shape = ""
    internal var old_province = ""
    internal var old_city = ""
    internal var old_county = ""
    internal var nation = ""
    internal var smoke = ""
    internal var drink = ""
    internal var belief = ""
    internal var marriage_time = ""
    internal var wedding = ""


    //Key-value表 所有字典数据
    internal var mKeyValueData = DataCenter.getInstance().keyValueData
    //行业数据
    internal var mIndustryBean = DataCenter.getInstance().industryData
    //用户信息
    internal var mUserInfoData = DataCenter.getInstance().userData

    /**
     * The three create() calls must run before setItemData, whose casts need the built rows.
     * checkComplete is still null at this point, so the setArrowItemText calls inside setItemData
     * rebuild paramsMap but submit nothing.
     */
    init {
        setItemViewPartOne()
        setItemViewPartTwo()
        setItemViewPartThree()
        setItemClick()
        //填充数据
        setItemData(mUserInfoData)
        // Runs initCityData 1000 ms later through item1's message queue, so construction does not
        // wait for it.
        item1.postDelayed({
            BottomPickerUtils.initCityData(mContext,disposable)
        },1000)
    }

    fun initData() {

    }

    /**
     * Null data leaves every row at its placeholder. The setter is chosen by row mode:
     * setArrowItemText and initItemDataNull cast to TextArrowItem, and setItemText casts to
     * TextItem. If you change a Mode in the setItemViewPart methods, change the setter here too,
     * or the cast throws.
     */
    private fun setItemData(data: UserInfoData?) {
        if (data != null) {
            //个人封面

            val pictureItem = item1.viewList[0] as PictureItem
            // Position 0 of item1 is the only PICTURE row, which is why this cast matches
            // setItemViewPartOne.
            val ivAvatar = pictureItem.avatarImg
            ImageLoader.loadNormal(ivAvatar,data.photo)

            // The counts go through setArrowItemText, which overwrites the placeholder even with
            // an empty string and also rebuilds paramsMap. The call for row 4 below passes an
            // empty value, which initItemDataNull ignores, so that row keeps its placeholder.
            setArrowItemText(0, 1, data.albumCount)
            setArrowItemText(0, 2, data.dynamicCount)
            //是否有内容填入
            initItemDataNull(0, 3, StringUtils.nullToStr(data.info))
            //是否有内容填入
            initItemDataNull(0, 4, "")

            initItemDataNull(1, 0, data.name)
            // uid, sex and the two rows derived from the birthday are plain TEXT rows. They are
            // set without the colour change that initItemDataNull applies.
            setItemText(1, 1, data.uid)
            setItemText(1, 2, data.sex)
            initItemDataNull(1, 3, data.birthday)
            // Constellation and zodiac are computed from the birthday string rather than loaded.
            // An empty birthday is passed to DateUtils unchanged.
            setItemText(1, 4, DateUtils.getConstellations(data.birthday))
            setItemText(1, 5, DateUtils.getZodiac(data.birthday))
            initItemDataNull(1, 6, data.place)
            initItemDataNull(1, 7, data.height)
            initItemDataNull(1, 8, data.annual_income_name)
            initItemDataNull(1, 9, data.marriage_name)
            initItemDataNull(1, 10, data.children_name)
            initItemDataNull(1, 11, data.education_name)
            initItemDataNull(1, 12, data.industryOccupe)

            initItemDataNull(2, 0, data.house_name)
            initItemDataNull(2, 1, data.is_parent_live_name)
            initItemDataNull(2, 2, data.car_name)
            initItemDataNull(2, 3, data.is_want_children_name)
            initItemDataNull(2, 4, data.weight)
            initItemDataNull(2, 5, data.shape_name)
            initItemDataNull(2, 6, data.oldPlace)
            initItemDataNull(2, 7, data.nation)
            initItemDataNull(2, 8, data.smoke_name)
            initItemDataNull(2, 9, data.drink_name)
            initItemDataNull(2, 10, data.belief_name)
            initItemDataNull(2, 11, data.marriage_time_name)
            initItemDataNull(2, 12, data.wedding_name)

        }
    }

    /**
     * Only positions 0–4 get a mode. rightValueList gives rows 0–3 their first right text: empty
     * for the picture and the two count rows, and '未填写' for the introduction row. Row 4 gets a red
     * right-text style.
     */
    private fun setItemViewPartOne() {
        val rightValueList = ArrayList<String>()

        val valueList = arrayListOf("头像", "我的相册", "我的动态", "自我介绍", "个性与兴趣爱好", "", "", "未填写", "请选择")
        rightValueList.add("")
        rightValueList.add("")
        rightValueList.add("")
        rightValueList.add("未填写")

        val attrs = ConfigAttrs()
        attrs            // 指定数据
                .setValueList(valueList)
                .setItemMode(0, Mode.PICTURE)
                .setRightPictureSize(72)
                .setLogoItemHeight(100)
                .setItemMode(1, Mode.TEXT_ARROW)
                .setItemMode(2, Mode.TEXT_ARROW)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setRightTextStyle(1, TextStyle(16, R.color.text_hint))
                .setRightTextStyle(2, TextStyle(16, R.color.text_hint))
                .setRightTextStyle(4, TextStyle(16, R.color.red))
                .setRightText(rightValueList)

                        // 指定分割线颜色
                .setLineColor(ContextCompat.getColor(mContext, R.color.line_color))
                // 指定背景 效果如ViewGroup的background
                .setBackGroundColor(R.drawable.selector_bg_white)
                // 分割线左边距
                .setLineMarginLeftArray(16)
                // 设置 右边箭头的资源
                .setArrowResId(R.mipmap.icon_next_grey)
        // Config数据
        item1.setConfigAttrs(attrs)
                // 生成View
                .create()
    }

    /**
     * These modes decide which setter setItemData may use. Positions 1, 2, 4 and 5 are TEXT, and
     * every other position is TEXT_ARROW. Position 10 gets a red right-text style.
     */
    private fun setItemViewPartTwo() {

        val rightValueList = ArrayList<String>()
        // The 13 titles here line up with positions 0–12 in setItemData and UserInfoItemClickListener. Each
        // starts with "请选择" as its right text.
        val valueList = arrayListOf("昵称", "用户ID", "性别", "生日", "星座", "属相", "所在地", "身高", "年收入", "婚姻情况", "有没有孩子", "学历", "行业/职业")
        // Adding one '请选择' per title keeps rightValueList the same length as valueList.
        for (s in valueList) {
            rightValueList.add("请选择")
        }

        val attrs = ConfigAttrs()
        attrs
                .setValueList(valueList)
                .setItemMode(0, Mode.TEXT_ARROW)
                .setItemMode(1, Mode.TEXT)
                .setItemMode(2, Mode.TEXT)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT)
                .setItemMode(5, Mode.TEXT)
                .setItemMode(6, Mode.TEXT_ARROW)
                .setItemMode(7, Mode.TEXT_ARROW)
                .setItemMode(8, Mode.TEXT_ARROW)
                .setItemMode(9, Mode.TEXT_ARROW)
                .setItemMode(10, Mode.TEXT_ARROW)
                .setItemMode(11, Mode.TEXT_ARROW)
                .setItemMode(12, Mode.TEXT_ARROW)
                // 设置右边文字
                .setRightText(rightValueList)
                // 指定分割线颜色
                .setLineColor(ContextCompat.getColor(mContext, R.color.line_color))
                .setRightTextStyle(10, TextStyle(16, R.color.red))
                // 指定背景 效果如ViewGroup的background
                .setBackGroundColor(R.drawable.selector_bg_white)
                // 分割线左边距
                .setLineMarginLeftArray(16)
                // 设置 右边箭头的资源
                .setArrowResId(R.mipmap.icon_next_grey)
        // Config数据
        item2.setConfigAttrs(attrs)
                // 生成View
                .create()
    }

    /**
     * Every position here is TEXT_ARROW, so any row of this section accepts setArrowItemText and
     * initItemDataNull.
     */
    private fun setItemViewPartThree() {

        val rightValueList = ArrayList<String>()
        // The 13 titles here line up with positions 0–12 in setItemData and UserInfoItemClick.
        val valueList = arrayListOf("买房情况", "是否愿意和对方父母同住", "买车情况", "是否想要孩子", "体重", "体型", "家乡", "民族", "是否抽烟", "是否喝酒", "宗教信仰", "希望结婚时间", "期待结婚形式")
        for (s in valueList) {
            rightValueList.add("请选择")
        }
        val attrs = ConfigAttrs()
        attrs
                .setValueList(valueList)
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
                .setItemMode(12, Mode.TEXT_ARROW)
                // 设置右边文字
                .setRightText(rightValueList)
                .setLineColor(ContextCompat.getColor(mContext, R.color.line_color))
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineMarginLeftArray(16)
                .setArrowResId(R.mipmap.icon_next_grey)
        // Config数据
        item3.setConfigAttrs(attrs)
                // 生成View
                .create()
    }

    /**
     * Section 0 rows are handled inline below. Sections 1 and 2 get listener objects that are
     * built with this manager.
     */
    private fun setItemClick() {
        item1.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {

                        choosePicture()
                    }
                    1 -> {

                        startFragment(MinePictureListFragment(), USER_PICTURE)
                    }
                    2 -> {

                        // Opens the dynamic list for the uid held by DataCenter, not the one in
                        // mUserInfoData.
                        startFragment(UserDynamicListFragment.instance(DataCenter.getInstance().uid), USER_DYNAMIC)
                    }
                    3 -> {
                        val data = mUserInfoData
                        // An introduction edited here comes first; else the loaded one. A missing
                        // user or introduction opens the editor with an empty text.
                        val info = if (EmptyUtils.isNotEmpty(this@UserInfoItemManager.info)) this@UserInfoItemManager.info else data?.info ?: ""
                        startFragment(MineIntroduceFragment.instance(info), USER_INTRODUCE)
                    }
                    4 -> startFragment(HobbiesFragment(), USER_INTEREST)

                }
            }
        }
        )

        item2.setOnBaseItemClick(UserInfoItemClickListener(this))
        item3.setOnBaseItemClick(UserInfoItemClick(this))

    }

    /**
     * 选择图片（拍照、相册）
     */
    private fun choosePicture() {
        // The dialog is shown first and then filled. Item ids 1 and 2 are passed to completeFunc,
        // which treats 1 as the album and any other id as the camera.
        val instance = BottomDialogFragment()
        instance.show(mFragment.childFragmentManager, "choose picture")
        //添加item
        val string = mFragment.getString(R.string.string_from_album)
        instance.addItem(1, string, -1, BottomDialogFragment.ITEMPOSITION.FIRST)
        val string1 = mFragment.getString(R.string.string_take_picture)
        instance.addItem(2, string1, -1, BottomDialogFragment.ITEMPOSITION.LAST)
        val pictureChooseTopView = PictureChooseTopView(mContext)
        instance.addOtherItem(pictureChooseTopView)

        instance.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                completeFunc(itemId)
            }

        })
    }

    /**
     * 拍照和相册回调
     */
    @SuppressLint("CheckResult")
    private fun completeFunc(type: Int) {


        // Storage and camera permissions are requested together. RxPermissions emits true only
        // when both are granted, and anything else leaves the picker closed.
        RxPermissions(mFragment.activity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe({ granted ->

                    if (granted!!) {
                        // The FileProvider authority is the package name plus '.fileprovider'. It
                        // must match a declared provider for the capture to get a content URI.
                        val authority = Platform.getPackageName(mContext) + ".fileprovider"
                        val captureStrategy = CaptureStrategy(true, authority)

                        // Each granted request replaces the previous MediaStoreCompat.
                        // onActivityResult with code 24 reads the photo path from this instance,
                        // and the !! there throws if this method never ran.
                        mediaStoreCompat = MediaStoreCompat(mFragment.activity!!, mFragment)

                        mediaStoreCompat!!.setCaptureStrategy(captureStrategy)

                        // The request codes tie this to onActivityResult: the album pick returns
                        // with 26, the camera with 24, and the crop screen started after a capture
                        // returns with 25.
                        val creator = Matisse.from(mFragment).choose(MimeTypeManager.ofImage(), false)
                                .showSingleMediaType(true)
                                .theme(R.style.Matisse_STYLE)
                                .isCrop(true)
                                .setStatusIsDark(true)
                                .spanCount(3)
                                .isCrop(false)
                                .cropFocusHeight(ViewUtils.dp2px(320f).toInt())
                                .cropFocusWidth(ViewUtils.dp2px(320f).toInt())
                                .captureStrategy(captureStrategy)
                                .capture(true)
                                .showSingleMediaType(true)
                                .countable(false)
                                .maxSelectable(1)
                                .gridExpectedSize(mContext.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .imageEngine(GlideEngine())
                        //权限允许

                        if (type == 1) {
                            //从相册
                            creator.forResult(26)
                        } else {
                            //拍照
                            mediaStoreCompat!!.dispatchCaptureIntent(mContext, 24)
                        }
                    }
                })
    }

    /**
     * Results return through the parent fragment. The cast throws if the parent is missing or is
     * not a BaseViewFragment.
     */
    internal fun startFragment(toFragment: ISupportFragment, requestCode: Int) {
        (mFragment.parentFragment as BaseViewFragment).startForResult(toFragment, requestCode)
    }

    /**
     * Each call also rebuilds paramsMap and, when checkComplete is set, submits the whole map, so
     * one row edit resends every collected field. Unlike initItemDataNull, the text colour is left
     * as it was.
     */
    internal fun setArrowItemText(part: Int, position: Int, content: String) {
        val item = viewList[part].viewList[position] as TextArrowItem
        item.rightTextView.text = content
        createMap()
        if (checkComplete!=null){
            checkComplete!!.submitMap(paramsMap)
        }

    }

    /**
     * Changes only the view; it neither rebuilds nor submits paramsMap.
     */
    internal fun setItemText(part: Int, position: Int, content: String) {
        val item = viewList[part].viewList[position] as TextItem
        item.rightTextView.text = content
    }


    /**
     * Handles the avatar flow. With 26, the first picked path is compressed, uploaded and
     * previewed. With 24, the captured photo's path goes to ImageCropActivity, whose result
     * returns as 25; that cropped path is then compressed, uploaded and previewed. Example: camera
     * → 24 → crop screen → 25 → uploadImage.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == 26) {
            if (data != null) {

                val list = Matisse.obtainPathResult(data)

                if (EmptyUtils.isNotEmpty(list)) {
                    val originalFile = FileUtil.getFileByPath(list[0])
                    if (originalFile != null) {
                        //压缩文件
                        val compressedFileUri = CompressHelper.getDefault(mContext)?.compressToFile(originalFile)
                        // The upload happens only when compression returned a file and
                        // checkComplete is set. The preview below updates either way.
                        if (compressedFileUri != null) {
                            if (checkComplete != null) {
                                //上传图片
                                checkComplete!!.uploadImage(compressedFileUri)
                            }
                        }
                    }
                    // The preview uses the original picked path, not the compressed file, and is
                    // drawn rounded at 72 dp.
                    val pictureItem = item1.viewList[0] as PictureItem
                    ImageLoader.loadRound(pictureItem.avatarImg, list[0], ViewUtils.dp2px(72f), ViewUtils.dp2px(72f))
                }
            }

        } else if (requestCode == 24) {
            // No result data is checked here. The path comes from the MediaStoreCompat built in
            // completeFunc, and a null path becomes an empty string passed to the crop screen.
            val fileFullPath = mediaStoreCompat!!.getCurrentPhotoPath() ?: ""
            val intentCrop = Intent(mContext, ImageCropActivity::class.java)
            intentCrop.putExtra("extra_result_selection_path", fileFullPath)
            (mContext as Activity).startActivityForResult(intentCrop, 25)
        } else if (requestCode == 25) {
            if (data != null) {
                // The crop screen returns its output path under the 'extra_result_bundle' extra.
                val cropPath = data.getStringExtra("extra_result_bundle")

                val originalFile = FileUtil.getFileByPath(cropPath)
                if (originalFile != null) {
                    //压缩文件
                    val compressedFileUri = CompressHelper.getDefault(mContext)?.compressToFile(originalFile)
                    if (compressedFileUri != null) {
                        if (checkComplete != null) {

                            //上传图片
                            checkComplete!!.uploadImage(compressedFileUri)
                        }
                    }
                }

                val pictureItem = item1.viewList[0] as PictureItem
                ImageLoader.loadNormal(pictureItem.avatarImg, cropPath, ViewUtils.dp2px(72f), ViewUtils.dp2px(72f), R.mipmap.imageloader_default)
            }

        }

    }

    /**
     * Only the introduction editor's result is handled. Other request codes, a cancelled result or
     * a null bundle are ignored. The stored info takes priority over the loaded one the next time
     * row 3 is clicked, and it is sent under the 'info' key.
     */
    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == USER_INTRODUCE && resultCode == Activity.RESULT_OK && data != null) {
            val mIntroduce = data.getString("RESULT_DATA")
            info = StringUtils.nullToStr(mIntroduce)
            setArrowItemText(0, 3, info)
        }
    }

    //填充map,跟接口对接，综合表
    fun createMap() {
        // Keys match the field names. Because filterMap only adds, a field cleared back to empty
        // keeps its earlier value in paramsMap. Example: height '170' and then '' leaves
        // height=170 in the map, while weight that was never set stays absent.
        filterMap("photo", photo)
        filterMap("name", name)
        filterMap("info", info)
        filterMap("sex", sex)
        filterMap("birthday", birthday)

        filterMap("province", province)
        filterMap("city", city)
        filterMap("county", county)
        filterMap("height", height)
        filterMap("annual_income", annual_income)
        filterMap("marriage", marriage)
        filterMap("children", children)
        filterMap("education", education)
        filterMap("industry", industry)

        filterMap("occupation", occupation)

        filterMap("house", house)
        filterMap("is_parent_live", is_parent_live)
        filterMap("car", car)
        filterMap("is_want_children", is_want_children)
        filterMap("weight", weight)
        filterMap("shape", shape)
        filterMap("old_province", old_province)
        filterMap("old_city", old_city)
        filterMap("old_county", old_county)
        filterMap("nation", nation)
        filterMap("smoke", smoke)
        filterMap("drink", drink)
        filterMap("belief", belief)
        filterMap("marriage_time", marriage_time)
        filterMap("wedding", wedding)

    }

    /**
     * Empty values are skipped; an existing entry for the key is neither overwritten nor removed.
     */
    private fun filterMap(s: String, value: String) {
        if (!EmptyUtils.isEmpty(value)){
            paramsMap[s] = value
        }
    }

    /**
     * A non-empty value replaces the placeholder and switches the text to the title colour. An
     * empty value leaves the placeholder text and its hint style untouched. paramsMap is not
     * rebuilt here.
     */
    private fun initItemDataNull(part: Int, position: Int, value: String) {
        if (!EmptyUtils.isEmpty(value)) {
            val item = viewList[part].viewList[position] as TextArrowItem
            item.rightTextView.text = value
            item.rightTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_title))
        }
    }

    /**
     * Implemented by the host. submitMap receives the paramsMap object itself after each
     * setArrowItemText call, and uploadImage receives the compressed avatar file.
     */
    interface CheckComplete{
        fun submitMap(map: HashMap<String, String>)
        fun uploadImage(file: File)
    }

    /**
     * These are request codes for startFragment, and onFragmentResult checks only USER_INTRODUCE.
     * They are separate from the 24–26 codes that onActivityResult uses for activities.
     */
    companion object {
        //保存相册的界面
        const val USER_PICTURE = 0x9527
        const val USER_DYNAMIC = 0x9528
        const val USER_INTRODUCE = 0x9529
        const val USER_INTEREST = 0x9530
        const val USER_NICKNAME = 0x9540
    }


}
