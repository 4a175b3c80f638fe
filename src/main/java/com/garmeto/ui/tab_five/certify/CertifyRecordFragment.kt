/*
 * A certification-record screen that lays out one card view per record inside itemParent and
 * submits a new entry through the presenter. The presenter's certData request is made after the
 * enter animation, and its reply in certDataResult builds the cards through addItem. Picture
 * uploads return through uploadResult, which fills frontPicture or handPicture. The header picker
 * fills mItemTextStr. Submitting needs both pictures and that value before authSub is called, and
 * a true identityResult then triggers setSubmitResult.
 */
package com.garmeto.ui.tab_five.certify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.support.v4.content.ContextCompat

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
import com.garmeto.ui.tab_five.certify.widget.CertifyRecordView

import java.io.File

class CertifyRecordFragment : BaseCertifyFragment<OtherCertifyData, CertifyRecordItemAdapter, Contract.CertifyView, CertifyPresenterImpl>(), Contract.CertifyView{

    override fun createPresenterInstance(): CertifyPresenterImpl {
        return CertifyPresenterImpl()
    }

    override fun initAdapter(): CertifyRecordItemAdapter {
        return CertifyRecordItemAdapter()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The record list is requested here, and the reply comes back in certDataResult.
        mPresenter?.certData("1")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTopImageAndTitle(R.mipmap.img_certify_record, R.string.string_certify_record)
    }

    override fun upLoadPicture(pictureStr: String, fileCompressed: File) {
        super.upLoadPicture(pictureStr, fileCompressed)
        //上报图片地址
        mPresenter?.uploadPicture(fileCompressed,"1",isHandPicture)
    }

    override fun identityResult(result: Boolean) {
        if(result)setSubmitResult()
    }

    override fun certDataResult(result: List<OtherCertifyData>?) {
        // A null or empty list still yields one blank card (addItem with null) and enables submit,
        // so there is always something to fill in.
        if(EmptyUtils.isEmpty(result)){
            addItem(null)
            (view!!.findViewById<Button>(R.id.btn_submit)).isEnabled = true
        }else{
            result?.forEach { addItem(it) }
            //显示状态
            checkStatus(result!![result.size-1])
        }
    }

    override fun identityDataResult(result: IdentifyData?) {
    }

    override fun uploadResult(result: String, isHandPicture: Boolean) {
        // Submit requires both fields, so one upload alone does not allow submission.
        if(isHandPicture)handPicture = result
        else frontPicture = result
    }

    override fun addItem(data: OtherCertifyData?) {
        val cardView = CertifyRecordView(_mActivity)
        // For null data no pictures are set. The first image goes to the front slot, and the
        // second is used only when the list holds more than one entry.
        data?.apply {
            if(EmptyUtils.isNotEmpty(data.img)){
                cardView.setPictureImage(StringUtils.nullToStr(img?.get(0) ?: ""))
                if(img?.size?:0>1)cardView.setPictureHandImage(StringUtils.nullToStr(img?.get(1) ?: ""))
            }
        }
        setCertifyItemData(cardView,data,this)

        val list = arrayListOf("博士以上","博士","硕士",
                "大学本科","专科","高职","高中","初中","小学","无学历")
        cardView.headerClick(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                // The stored value is the 1-based picker position, so picking the third entry
                // (index 2) stores "3".
                BottomPickerUtils.showOptionPicker(_mActivity, list) { index ->
                    cardView.setHeaderResultText(list[index])
                    mItemTextStr = "${index + 1}"
                }
            }
        })

        //还需要添加上去
        itemParent?.addView(cardView)

        // Status "2" adds a success banner below the card. Every card is then followed by a 20dp
        // spacer in the background colour.
        if(data?.status == "2")itemParent?.addView(LayoutInflater.from(_mActivity).inflate(R.layout.include_certify_success,null))

        val spaceView = View(_mActivity)
        spaceView.setBackgroundColor(ContextCompat.getColor(_mActivity,R.color.bg_color))
        spaceView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewUtils.dp2px(20f).toInt())
        itemParent?.addView(spaceView)

    }

    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        when(view){
            getView()!!.findViewById<Button>(R.id.btn_submit) ->{
                //判断是否上传了图片
                if(EmptyUtils.isEmpty(handPicture) || EmptyUtils.isEmpty(frontPicture))showToastMsg("请上传图片")
                else{
                    // Pictures are checked before the education value. The addresses are sent
                    // front first and joined by a comma, and a missing itemView sends an empty
                    // name.
                    if(EmptyUtils.isEmpty(mItemTextStr))showToastMsg("请重新设置学历")
                    else mPresenter?.authSub("1",frontPicture+","+handPicture,mItemTextStr,itemView?.getNameStr() ?: "",mItemId)
                }
            }
        }
    }

}
