/*
 * Builds the house certification screen on top of BaseCertifyFragment. When the enter animation
 * ends it asks the presenter for existing records, and certDataResult turns each record into a
 * CertifyHouseView appended to itemParent, or adds one blank view when there are none. Picture
 * uploads go through the presenter and come back in uploadResult, which stores the returned string
 * in handPicture or frontPicture depending on the flag. The submit button checks that both
 * pictures and mItemTextStr are set, then sends them through authSub. A true identityResult then
 * calls setSubmitResult.
 */
package com.garmeto.ui.tab_five.certify

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.common.listener.OnOnceClickListener
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.IdentifyData
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.mvp.CertifyPresenterImpl
import com.garmeto.mvp.Contract
import com.garmeto.ui.tab_five.certify.widget.CertifyHouseView
import java.io.File

class CertifyHouseFragment : BaseCertifyFragment<OtherCertifyData, CertifyHouseItemAdapter, Contract.CertifyView, CertifyPresenterImpl>(), Contract.CertifyView {

    override fun createPresenterInstance(): CertifyPresenterImpl {
        return CertifyPresenterImpl()
    }

    override fun initAdapter(): CertifyHouseItemAdapter {
        return CertifyHouseItemAdapter()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The reply arrives in certDataResult, which builds the item views, so nothing is added to
        // itemParent before this call returns data.
        mPresenter?.certData("2")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTopImageAndTitle(R.mipmap.img_certify_house, R.string.string_certify_house)
    }


    override fun upLoadPicture(pictureStr: String, fileCompressed: File) {
        super.upLoadPicture(pictureStr, fileCompressed)
        // The same isHandPicture flag comes back in uploadResult, so the returned string goes into
        // the matching picture field.
        mPresenter?.uploadPicture(fileCompressed, "1", isHandPicture)
    }

    override fun identityResult(result: Boolean) {

        // Only a successful submission changes the screen; a false result is ignored here.
        if (result) {
            setSubmitResult()
        }
    }

    override fun certDataResult(result: List<OtherCertifyData>?) {
        // With no records, one empty item is shown and the submit button is enabled so a new
        // certification can be started.
        if (EmptyUtils.isEmpty(result)) {
            addItem(null)
            view!!.findViewById<Button>(R.id.btn_submit).isEnabled = true
        } else {
            result?.forEach {
                addItem(it)
            }
            // Only the last record is passed to checkStatus. The list is non-empty in this branch,
            // so the index is in range: 3 records give index 2.
            checkStatus(result!![result.size - 1])
        }
    }

    override fun identityDataResult(result: IdentifyData?) {
    }

    override fun uploadResult(result: String, isHandPicture: Boolean) {
        if (isHandPicture) {
            handPicture = result
        } else {
            frontPicture = result
        }
    }

    /**
     * Each call appends views to itemParent in a fixed order: the card, the success layout only
     * when status is "2", then a 20dp spacer in bg_color.
     */
    override fun addItem(data: OtherCertifyData?) {
        val cardView = CertifyHouseView(_mActivity)
        if (data != null) {
            // img[0] goes to the front picture and img[1] to the hand picture only when present,
            // so a one-element list fills the front alone.
            if (EmptyUtils.isNotEmpty(data.img)) {
                cardView.setPictureImage(StringUtils.nullToStr(data.img?.get(0) ?: ""))
                if ((data.img?.size ?: 0) > 1) {
                    cardView.setPictureHandImage(StringUtils.nullToStr(data.img?.get(1) ?: ""))
                }
            }
        }
        setCertifyItemData(cardView, data, this)
        // The picker offers the single option "1". Choosing it writes it to both the card header
        // and mItemTextStr, which submit later requires.
        val list = arrayListOf("1")
        cardView.headerClick(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                BottomPickerUtils.showOptionPicker(_mActivity, list, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(it: Int) {
                        cardView.setHeaderResultText(list[it])
                        mItemTextStr = list[it]
                    }
                })
            }
        })
        itemParent?.addView(cardView)
        // A null data, the blank item, skips this through the safe call.
        if (data?.status == "2") {
            itemParent?.addView(LayoutInflater.from(_mActivity).inflate(R.layout.include_certify_success, null))
        }

        val spaceView = View(_mActivity)
        spaceView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        spaceView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(20f).toInt())
        itemParent?.addView(spaceView)

    }

    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        when (view) {
            // The clicked view is compared by reference with the fragment's submit button, after
            // the base handler has run.
            this.view!!.findViewById<Button>(R.id.btn_submit) -> {
                // Pictures are checked before the picker value, so when both are missing only the
                // picture message is shown.
                if (EmptyUtils.isEmpty(handPicture) || EmptyUtils.isEmpty(frontPicture)) {
                    // 图片未设置
                    showToastMsg("请上传图片")
                } else if (EmptyUtils.isEmpty(mItemTextStr)) {
                    showToastMsg("请重新设置房产数量")
                } else {
                    // Pictures go as one string, front then hand, joined by a comma. A null name
                    // from itemView is sent as an empty string.
                    mPresenter?.authSub("2", frontPicture + "," + handPicture, mItemTextStr, itemView?.getNameStr()
                            ?: "", mItemId)
                }
            }
        }
    }

}
