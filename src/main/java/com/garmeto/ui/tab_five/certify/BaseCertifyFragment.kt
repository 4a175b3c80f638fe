/*
 * Provides the shared screen logic for a certification form. It looks up the header, status and
 * button views, builds a non-scrolling list whose adapter a subclass supplies, and handles photo
 * choice and review-status display. A picture tap sets isHandPicture, then asks for the storage
 * and camera permissions before the picker opens. The picker's result comes back through
 * onActivityResult, is compressed and goes to upLoadPicture, which by default shows the path on
 * the card returned by itemView. checkStatus and setSubmitResult share the status fields and the
 * submit button's label, style and enabled state.
 */
package com.garmeto.ui.tab_five.certify

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.matisse.Matisse
import com.matisse.compress.CompressHelper
import com.matisse.compress.FileUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garmeto.R
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_five.certify.widget.CertifyPictureView
import com.garmeto.ui.tab_five.certify.widget.PictureUploadView
import com.garmeto.ui.tabcommon.ServiceListFragment
import java.io.File

/**
 * @Description    :    baseFragment
 */
abstract class BaseCertifyFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {

    private var ivCertifyType: ImageView? = null//头上图片
    /**
     * Holds the form cards; itemView reads its children, so doLogicFunc must have set it before
     * itemView is used.
     */
    var itemParent: LinearLayout? = null//数据选项
    var viewSuccess: FrameLayout? = null  //完成

    //是否可以提交认证
    protected var isInputComplete = false
    /**
     * Set to true only by checkStatus when the status is "2".
     */
    protected var isUploadComplete = false//添加项目
    //    提交完成后项目是否可以修改
    protected var submitFinish = false
    //    需要重新提交
    protected var needReSubmit = false

    /**
     * Written by the picture tap handlers just before the picker opens and read by setImage when
     * the result arrives, so it decides which of the two image slots gets the picture.
     */
    protected var isHandPicture = false //是否本次选择的手持照
    /**
     * Assigned in initRecyclerView from initAdapter; reading it before doLogicFunc has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mAdapter: Adapter

    /**
     * Filled by checkStatus from the first entry of data.img, or set to empty when that list is
     * null or empty.
     */
    protected var frontPicture = ""

    /**
     * Filled by checkStatus only when data.img has more than one entry; otherwise it keeps its
     * earlier value.
     */
    protected var handPicture = ""

    protected var mItemTextStr = ""

    protected var mItemId = ""


    override fun getResourceId(): Int {
        return R.layout.fragment_certify_base
    }

    override fun setImmersionBar() {
        //初始化沉浸式
        mImmersionBar.statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

    }


    /**
     * Every lookup here depends on the layout from getResourceId; initAdapter is called during
     * this method, so mAdapter exists only afterwards.
     */
    override fun doLogicFunc() {
        viewSuccess = rootView?.findViewById(com.project.jshl.R.id.view_success)
        ivCertifyType = rootView?.findViewById(R.id.iv_certify_type)
        itemParent = rootView?.findViewById(R.id.item_container)
        setTitleRight(R.string.string_help, R.color.selector_base_blue_color)
        ViewUtils.setViewVisible(true, itemParent)
        initRecyclerView()
        // Each clickable view is registered here so that onViewClicked can match the clicked view
        // against the same ids.
        val tvRight = view!!.findViewById<TextView>(R.id.tv_right)
        attachClickListener(tvRight)
        val tvFailed = view!!.findViewById<TextView>(R.id.tv_failed)
        attachClickListener(tvFailed)
        //提交
        val btnSubmit = view!!.findViewById<Button>(R.id.btn_submit)
        attachClickListener(btnSubmit)
        val btnComplete = view!!.findViewById<Button>(R.id.btn_complete)
        attachClickListener(btnComplete)
        val btnCancel = view!!.findViewById<Button>(R.id.btn_cancel)
        attachClickListener(btnCancel)
    }

    /**
     * 设置头部信息
     */
    fun setTopImageAndTitle(@DrawableRes headerRes: Int, res: Any) {
        // If doLogicFunc has not yet run, the icon view is null and only the title is set.
        ivCertifyType?.setImageResource(headerRes)
        setTitle(res)
    }

    /**
     * 初始化
     */
    private fun initRecyclerView() {
        // The layout manager reports that it cannot scroll vertically, so the list does not scroll
        // by itself.
        view!!.findViewById<RecyclerView>(R.id.view_recycler)
            .layoutManager = object : LinearLayoutManager(_mActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view!!.findViewById<RecyclerView>(R.id.view_recycler)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect?,
                    view: View?,
                    parent: RecyclerView?,
                    state: RecyclerView.State?
                ) {
                    // Puts a 12dp gap, converted to pixels and truncated to Int, below every item.
                    outRect?.bottom = ViewUtils.dp2px(12f).toInt()
                }
            })
        view!!.findViewById<RecyclerView>(R.id.view_recycler).hasFixedSize()
        // The adapter from the abstract initAdapter is bound to this list and becomes its adapter.
        mAdapter = initAdapter()
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.view_recycler))

    }

    //region 图片选择区域
    @SuppressLint("CheckResult")
    fun choosePicture(fragment: BaseViewFragment) {
        // Both permissions are requested together. The boolean is true only when all of them are
        // granted, and then the picker opens from the given fragment; otherwise a toast asks the
        // user to allow them.
        RxPermissions(_mActivity)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe {
                if (it == true) {
                    ImageLoader.openMatisse(fragment, false)
                } else {
                    showToastMsg(this@BaseCertifyFragment.getString(R.string.string_open_permission))
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data intent stops here, before any request code is checked.
        if (data == null) {
            return
        }

        // Only request code 26 with RESULT_OK is handled, and only the first returned path is
        // used.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            if (!EmptyUtils.isEmpty(strList)) {
                val file = FileUtil.getFileByPath(strList[0])
                if (file != null) {
                    // The compressed file goes to upLoadPicture, while the original path is passed
                    // along for display.
                    val compressedFile = CompressHelper.getDefault(_mActivity)
                        ?.compressToFile(file)
                    upLoadPicture(strList[0], compressedFile!!)
                }
            }
        }
    }

    /**
     * 上传图片
     * @param pictureStr 图片地址
     */
    protected open fun upLoadPicture(pictureStr: String, fileCompressed: File) {
        // The base version ignores fileCompressed and only shows pictureStr on the current card;
        // overrides can also use the compressed file.
        setImage(pictureStr)
    }

    private fun setImage(pictureStr: String) {
        if (isHandPicture) {
            itemView?.setPictureHandImage(pictureStr)
        } else {
            itemView?.setPictureImage(pictureStr)
        }
    }

    /**
     * 添加项目
     * @param data
     */
    abstract fun addItem(data: OtherCertifyData?)
    // endregion

    /**
     * 提交审核中
     */
    fun setSubmitResult() {
        // Marks the form as pending review: shows the status label with the pending text, puts the
        // current card's header in its submitted state, restores the submit label and style, and
        // disables the button.
        ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_failed))
        view!!.findViewById<TextView>(R.id.tv_failed).text = "待审核"
        itemView?.headerSubmit(true)
        setSubmitState(false)
        view!!.findViewById<Button>(R.id.btn_submit).isEnabled = false
    }

    /**
     * 审核状态
     * @param data
     */
    fun checkStatus(data: OtherCertifyData) {
        frontPicture = data.img?.getOrNull(0) ?: ""
        // Example: an img list of size 2 fills both pictures, while size 1 fills only frontPicture
        // and leaves handPicture unchanged.
        if ((data.img?.size ?: 0) > 1) {
            handPicture = data.img?.get(1) ?: ""
        }
        mItemId = StringUtils.nullToStr(data.id)
        // Status values other than "1" to "4" change nothing beyond the picture and id fields set
        // above.
        when (data.status) {

            "1" -> {
                ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_failed))
                view!!.findViewById<TextView>(R.id.tv_failed).text =
                    "待审核"
            }

            "2" -> {
                //添加完成按钮
                setSubmitState(true)
                // For status "2" the button takes its add style, a new empty item is added through
                // addItem(null), and submit is enabled.
                addItem(null)
                isUploadComplete = true
                view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
            }

            "3", "4" -> {
                // Statuses "3" and "4" share the failure text and re-enable submit;
                // setCertifyItemData treats the same pair as not submitted.
                ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_failed))
                view!!.findViewById<TextView>(R.id.tv_failed).text =
                    "审核失败，请按照说明上传清晰、真实有效的材料"
                view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
            }
        }
    }

    /**
     * 设置通用的
     * @param cardView
     * @param data
     */
    fun setCertifyItemData(cardView: CertifyPictureView, data: OtherCertifyData?, fragment: BaseViewFragment) {
        // When data is null, the header and name stay as they are, but both picture taps are still
        // wired.
        if (data != null) {
            // A single space is passed as the fallback argument for missing text.
            cardView.setHeaderResultText(StringUtils.nullToStr(data.str_one, " "))
            cardView.setNameStr(StringUtils.nullToStr(data.str_two, " "))
            if (data.status == "3" || data.status == "4") {
                cardView.headerSubmit(false)
            } else {
                cardView.headerSubmit(true)
            }
        }
        // Each tap records its slot before asking for permissions, because setImage later reads
        // that flag and shows the picture on itemView.
        cardView.setPictureClick(object : PictureUploadView.ViewClick {
            override fun upLoad() {
                isHandPicture = false
                choosePicture(fragment)
            }
        })
        cardView.setPictureHandClick(object : PictureUploadView.ViewClick {
            override fun upLoad() {
                isHandPicture = true
                choosePicture(fragment)
            }
        })
    }


    override fun onViewClicked(view: View) {
        // The clicked view is matched by looking up the same ids again. The help text opens
        // ServiceListFragment.instance(true), and tapping the status label hides it; the other
        // registered buttons are not handled in this method.
        if (view == this.view!!.findViewById<TextView>(R.id.tv_right)) {
            start(ServiceListFragment.instance(true))
        } else if (view == this.view!!.findViewById<TextView>(R.id.tv_failed)) {
            ViewUtils.setViewVisible(false, view)
        }
    }


    /**
     * 设置提交按钮状态
     */
    private fun setSubmitState(isAdd: Boolean) {
        // true gives the add-certify label with the blue text selector on a framed background;
        // false restores the submit label with white text on the filled background.
        if (isAdd) {
            view!!.findViewById<Button>(R.id.btn_submit).text = this.getString(R.string.string_add_certify)
            view!!.findViewById<Button>(R.id.btn_submit)
                .setTextColor(ContextCompat.getColor(_mActivity, R.color.selector_base_blue_color))
            view!!.findViewById<Button>(R.id.btn_submit)
                .background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_frame_r_2_blue)
        } else {
            view!!.findViewById<Button>(R.id.btn_submit).text = this.getString(R.string.string_submit)
            view!!.findViewById<Button>(R.id.btn_submit)
                .setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
            view!!.findViewById<Button>(R.id.btn_submit)
                .background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_base_blue_orange)
        }
    }

    open val itemView: CertifyPictureView? get() {
        // Returns the second-to-last child of itemParent, cast to CertifyPictureView; for example,
        // with four children it reads index 2.
        return itemParent!!.getChildAt(itemParent!!.childCount - 2) as CertifyPictureView
    }

    /**
     * Called once from initRecyclerView during doLogicFunc, and the result becomes mAdapter.
     */
    abstract fun initAdapter(): Adapter
}
