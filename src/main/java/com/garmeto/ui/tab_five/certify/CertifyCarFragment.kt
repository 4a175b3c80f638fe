/*
 * Runs the vehicle certification screen as a list of item views. After the enter animation it asks
 * the presenter for records with "3", and certDataResult builds one view per record, or a single
 * blank view when there are none. Picking a photo uploads the compressed file, and uploadResult
 * stores the returned string in frontPicture. The header picker stores its choice in mItemTextStr.
 * Submit needs both values before it calls authSub, and a true identityResult then shows the
 * submit result.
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
import com.garmeto.ui.tab_five.certify.widget.CertifyCarView

import java.io.File

/**
 * @description 车辆认证
 */
class CertifyCarFragment : BaseCertifyFragment<OtherCertifyData,CertifyCarItemAdapter,Contract.CertifyView,CertifyPresenterImpl>(), Contract.CertifyView {

    override fun createPresenterInstance(): CertifyPresenterImpl {
       return CertifyPresenterImpl()
    }

    override fun initAdapter(): CertifyCarItemAdapter {
        return CertifyCarItemAdapter()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The request waits until the enter animation finishes, and the answer comes back through
        // certDataResult, which creates the item views.
        mPresenter?.certData("3")
    }


    override fun doLogicFunc() {
        super.doLogicFunc()
        setTopImageAndTitle(R.mipmap.img_certify_car,R.string.string_certify_car)
    }

    override fun upLoadPicture(pictureStr: String, fileCompressed: File) {
        super.upLoadPicture(pictureStr, fileCompressed)
        // The compressed file is what gets sent, and the value the server returns arrives through
        // uploadResult.
        mPresenter?.uploadPicture(fileCompressed,"1",isHandPicture)
    }

    override fun identityResult(result: Boolean) {
        // A false result leaves the form unchanged so the user can submit again.
        if (result) setSubmitResult()
    }

    override fun certDataResult(result: List<OtherCertifyData>?) {
        // A null or empty list adds one blank item and enables submit so a new record can be
        // entered. Otherwise every record gets a view, and checkStatus receives the last one; with
        // three records that is index 2.
        if (EmptyUtils.isEmpty(result)){
            addItem(null)
            getView()!!.findViewById<Button>(R.id.btn_submit).isEnabled=true
        }else{
            if (result != null) {
                for (data in result){
                    addItem(data)
                }
            }
            checkStatus(result!![result.size-1])
        }

    }

    override fun identityDataResult(result: IdentifyData?) {

    }

    override fun uploadResult(result: String, isHandPicture: Boolean) {
        // Each upload overwrites the previous value, so only the latest picture is submitted, and
        // isHandPicture is not used here.
        frontPicture = result
    }


    override fun addItem(data: OtherCertifyData?) {
        val cardView=CertifyCarView(_mActivity!!)
        data?.apply {
            if (EmptyUtils.isNotEmpty(img)){
                // Only the first image of the record is shown.
                cardView.setPictureImage(StringUtils.nullToStr(img?.get(0)?:""))
            }
        }
        // The picker offers the single option "1", so any selection sets both the header text and
        // mItemTextStr to "1".
        val list= arrayListOf("1")
        cardView.headerClick(object : OnOnceClickListener(){
            override fun onOnceClick(v: View?) {
                BottomPickerUtils.showOptionPicker(_mActivity!!,list,object : BottomPickerUtils.OptionPickerCallback{
                    override fun onOptionSelect(i: Int) {
                        cardView.setHeaderResultText(list[i])
                        mItemTextStr=list[i]
                    }
                })
            }
        })
        setCertifyItemData(cardView,data,this)
        itemParent?.addView(cardView)
        // Records with status "2" get a success layout under their item. Every item, including the
        // blank one, is then followed by a 20dp bg_color spacer.
        if (data?.status=="2"){
            val successView= LayoutInflater.from(_mActivity!!).inflate(R.layout.include_certify_success,null)
            itemParent?.addView(successView)
        }
        val spaceView= View(_mActivity!!)
        spaceView.setBackgroundColor(ContextCompat.getColor(_mActivity!!,R.color.bg_color))
        spaceView.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(20f).toInt())
        itemParent?.addView(spaceView)
    }


    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        when(view){
            // The checks run in order, picture first and then the picked text, and only the first
            // missing value is reported in a toast. The name is sent as "" when itemView is null.
            getView()!!.findViewById<Button>(R.id.btn_submit)->{
                if (EmptyUtils.isEmpty(frontPicture)) showToastMsg("请上传图片")
                else if (EmptyUtils.isEmpty(mItemTextStr))  showToastMsg("请重新设置车数量")
                else mPresenter?.authSub("3", frontPicture, mItemTextStr, itemView?.getNameStr() ?: "", mItemId)
            }
        }
    }



}
