/*
 * Runs a one-row identity certification form: the fragment fills a RecyclerView with
 * CertifyCardItemAdapter, then reads the name and ID number from that row's CertifyCardView. It
 * sends them to CertifyPresenterImpl.identity with two uploaded picture strings and the selected
 * type id. A boolean argument picks register mode, which sets source to "1", swaps the submit
 * button for the register_mode layout and skips loading earlier data. Otherwise source is "2" and
 * getIdentifyData prefills the form. Picture uploads and results come back through presenter
 * callbacks that store strings, move on to CertifyPayFragment or show the submission state.
 */
package com.garmeto.ui.tab_five.certify

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.IdentifyData
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.mvp.CertifyPresenterImpl
import com.garmeto.mvp.Contract
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView
import com.garmeto.ui.tab_five.certify.widget.CertifyCardView
import com.garmeto.ui.tab_five.certify.widget.CertifyPictureView
import com.garmeto.ui.tab_five.certify.widget.PictureUploadView
import com.garmeto.ui.tabcommon.login_register_forget.CertifyPayFragment
import java.io.File

class CertifyCardFragment : BaseCertifyFragment<String,
        CertifyCardItemAdapter, Contract.CertifyView, CertifyPresenterImpl>(), Contract.CertifyView {

    companion object {

        const val REGISTER_MODE = "ISREGISTER"
        fun instance(isRegister: Boolean) = CertifyCardFragment().apply {
            arguments = Bundle().apply {
                putBoolean(REGISTER_MODE, isRegister)
            }
        }
    }

    /**
     * These two view callbacks have empty bodies, so whatever the presenter delivers through them
     * is dropped.
     */
    override fun certDataResult(result: List<OtherCertifyData>?) {}
    override fun addItem(data: OtherCertifyData?) {}

    override fun createPresenterInstance() = CertifyPresenterImpl()

    private var isRegisterMode = false
    /**
     * Passed with every identity request and checked after it succeeds; stays "2" unless
     * getExtrasData finds the register flag set.
     */
    private var source = "2"
    private var mNameStr = ""
    private var mCardStr = ""

    override fun initAdapter() = CertifyCardItemAdapter()

    override fun getExtrasData(bundle: Bundle) {
        isRegisterMode = bundle.getBoolean(REGISTER_MODE)
        source = if (isRegisterMode) "1" else "2"
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Earlier data is loaded after the transition and only outside register mode, so a
        // registering user starts with an empty form.
        if (!isRegisterMode) mPresenter?.getIdentifyData()
    }
    
    override fun doLogicFunc() {
        super.doLogicFunc()
        setTopImageAndTitle(R.mipmap.img_certify_card, R.string.string_certify_real_name)
        if (isRegisterMode) {
            ViewUtils.setViewVisible(false, view!!.findViewById<TextView>(R.id.tv_right))
            view!!.findViewById<Button>(R.id.btn_cancel).text = "暂时跳过"
        }
        ViewUtils.setViewVisible(true, view!!.findViewById<RecyclerView>(R.id.view_recycler))
        ViewUtils.setViewVisible(false, itemParent)
        view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
        view!!.findViewById<Button>(R.id.btn_complete).isEnabled = true
        // Exactly one of the register_mode layout and the submit button ends up visible, depending
        // on the mode.
        if (isRegisterMode){
            ViewUtils.setViewVisible(true, view!!.findViewById<ConstraintLayout>(R.id.register_mode))
            ViewUtils.setViewVisible(false, view!!.findViewById<Button>(R.id.btn_submit))
        } else {
            ViewUtils.setViewVisible(false, view!!.findViewById<ConstraintLayout>(R.id.register_mode))
            ViewUtils.setViewVisible(true, view!!.findViewById<Button>(R.id.btn_submit))
        }
        // One placeholder element makes the adapter bind a single row at position 0, which
        // getViewHolder and itemView depend on.
        mAdapter.setNewData(arrayListOf("1"))
        // The picture callbacks set isHandPicture before opening the picker, so upLoadPicture
        // knows which slot the next file fills.
        mAdapter.itemClick = object : BaseCertifyPicturesItemAdapter.ItemPictureClick {
            override fun inputComplete(view: BaseCertifyItemView?) {
                isInputComplete = (view as CertifyCardView).inputComplete()
            }

            override fun picture(view: PictureUploadView?, position: Int) {
                isHandPicture = false
                choosePicture(this@CertifyCardFragment)
            }

            override fun pictureHand(view: PictureUploadView?, position: Int) {
                isHandPicture = true
                choosePicture(this@CertifyCardFragment)
            }
        }
    }

    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        // Submit and complete share one validation chain; the when stops at the first failing
        // check and shows its toast, so identity is called only once both pictures, a type, a name
        // and a number are present.
        if (view == this.view!!.findViewById<Button>(R.id.btn_submit) || view == this.view!!.findViewById<Button>(R.id.btn_complete)) {
            when {
                EmptyUtils.isEmpty(handPicture) || EmptyUtils.isEmpty(frontPicture) -> showToastMsg("请上传图片")
                // Passes if either the fragment's or the adapter's type string is non-empty,
                // though only mAdapter.itemTextStr is passed to identity.
                EmptyUtils.isEmpty(mItemTextStr + mAdapter.itemTextStr) -> showToastMsg("请重新设置证件类型")
                run {
                    // The name as it stands in the item view, which a loaded submission prefills
                    mNameStr = (itemView as CertifyCardView).getNameStr()
                    EmptyUtils.isEmpty(mNameStr)
                } -> showToastMsg("请填写真实姓名")
                // Same as the name: the ID number as it stands in the view.
                run {
                    mCardStr = (itemView as CertifyCardView).getCardStr()
                    EmptyUtils.isEmpty(mCardStr)
                } -> showToastMsg("请填写身份证号码")
                else -> mPresenter?.identity(mNameStr, mCardStr, mAdapter.itemTextStr, frontPicture!!, handPicture!!, source)
            }
        } else if (view == this.view!!.findViewById<Button>(R.id.btn_cancel)) {
            // Cancel opens CertifyPayFragment only when source is "1"; otherwise no branch matches
            // and only the base handling runs.
            when {
                source == "1" -> {
                    start(CertifyPayFragment())
                }
            }
        }
    }

    override fun upLoadPicture(pictureStr: String, fileCompressed: File) {
        super.upLoadPicture(pictureStr, fileCompressed)
        // The base class handles the picked file first, then the presenter uploads the compressed
        // file tagged with isHandPicture so uploadResult can route the returned string.
        mPresenter?.uploadPicture(fileCompressed, "1", isHandPicture)
    }

    /**
     * A false result changes nothing here; on success, source "1" opens CertifyPayFragment and
     * source "2" calls setSubmitResult.
     */
    override fun identityResult(result: Boolean) {
        if (result) {
            when {
                source == "1" -> {
                    start(CertifyPayFragment())
                }
                source == "2" -> {
                    setSubmitResult()
                }
            }
        }
    }

    /**
     * Looked up again on every read, so it works only while row 0 is bound.
     */
    override val itemView: CertifyPictureView?
        get() = getViewHolder().getView(R.id.view_certify)

    /**
     * Acts only when the response has both a status and a type; all four values are copied into
     * the fragment fields and the card view before the status picks the banner.
     */
    override fun identityDataResult(result: IdentifyData?) {
        if (result != null) {
            if (result.status != null && result.type != null) {
                frontPicture = StringUtils.nullToStr(result.front_photo)
                handPicture = StringUtils.nullToStr(result.hand_photo)
                mNameStr = StringUtils.nullToStr(result.realname)
                mCardStr = StringUtils.nullToStr(result.number)
                val itView: CertifyCardView = itemView as CertifyCardView
                itView.setHeaderResultText(StringUtils.nullToStr(result.type_name, " "))
                itView.setNameStr(mNameStr)
                itView.setCardStr(mCardStr)
                itView.setPictureHandImage(handPicture)
                itView.setPictureImage(frontPicture)
                // Status "2" shows view_success, and "3" or "4" show tv_failed with a failure
                // message; both keep submit enabled under the re-certify label. Status "1" shows a
                // pending text and disables submit, and any other status leaves the buttons as
                // doLogicFunc set them.
                when {
                    result.status == "2" -> {
                        ViewUtils.setViewVisible(true, view!!.findViewById<FrameLayout>(R.id.view_success))
                        view!!.findViewById<Button>(R.id.btn_submit).text =  getString(R.string.string_re_certify_card)
                        view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
                        itView.headerSubmit(false)
                    }
                    result.status == "3" || result.status == "4" -> {
                        ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_failed))
                        view!!.findViewById<TextView>(R.id.tv_failed).text = "审核失败，请按照说明上传清晰、真实有效的材料"
                        view!!.findViewById<Button>(R.id.btn_submit).text =  getString(R.string.string_re_certify_card)
                        view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
                        itView.headerSubmit(false)
                    }
                    result.status == "1" -> {
                        ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_failed))
                        view!!.findViewById<TextView>(R.id.tv_failed).text = "待审核"
                        view!!.findViewById<Button>(R.id.btn_submit).isEnabled = false
                        itView.headerSubmit(true)
                    }
                }
            }
        }
    }

    /**
     * Requires row 0 to have a bound holder: findViewHolderForAdapterPosition returns null
     * otherwise, and the cast then throws.
     */
    private fun getViewHolder() =
            view!!.findViewById<RecyclerView>(R.id.view_recycler).findViewHolderForAdapterPosition(0) as BaseViewHolder

    /**
     * The parameter shadows the fragment's isHandPicture field, so the flag sent back with the
     * result picks which picture string is replaced.
     */
    override fun uploadResult(result: String, isHandPicture: Boolean) {
        if (isHandPicture) {
            handPicture = result
        } else {
            frontPicture = result
        }
    }
}
