/*
 * Binds each list row's CertifyPictureView. The subclass fills the card header, and the card's two
 * picture taps and its input-complete callback go to one shared ItemPictureClick listener. The
 * listener gets the picture view and the row position captured at bind time, so the owner can tell
 * which row and which slot was tapped.
 */
package com.garmeto.ui.tab_five.certify

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garmeto.R
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView
import com.garmeto.ui.tab_five.certify.widget.CertifyPictureView
import com.garmeto.ui.tab_five.certify.widget.PictureUploadView

abstract class BaseCertifyPicturesItemAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {
    /**
     * item click listener
     */
    interface ItemPictureClick {
        /***
         * 输入完成
         */
        fun inputComplete(view: BaseCertifyItemView?)

        /***
         * 照片按钮
         */
        fun picture(view: PictureUploadView?, position: Int)

        fun pictureHand(view: PictureUploadView?, position: Int)
    }


    /**
     * With no listener set, taps and completion events are dropped.
     */
    var itemClick: ItemPictureClick? = null
    var itemTextStr = ""

    override fun convert(helper: BaseViewHolder?, item: T?) {
        helper?.apply {
            val view = getView<CertifyPictureView>(R.id.view_certify)
            setCheckViewHeader(view)
            // adapterPosition is read at bind time and kept in the click closures, so a row that
            // moves without being rebound reports its old position.
            setPictureUpload(view, adapterPosition)
            view.completeCallback = object : BaseCertifyItemView.CompleteCallback {
                // The isComplete flag is not passed on; the listener receives only the card.
                override fun inputComplete(isComplete: Boolean) {
                    itemClick?.inputComplete(view)
                }
            }
        }
    }

    /**
     * 绑定标题
     * @param view 卡片
     */
    abstract fun setCheckViewHeader(view: BaseCertifyItemView?)

    /**
     * 设置图片上传功能 点击上传图片
     * @param view
     */
    private fun setPictureUpload(view: CertifyPictureView?, position: Int) {
        view?.apply {
            setPictureClick(object : PictureUploadView.ViewClick {
                override fun upLoad() {
                    itemClick?.picture(view.getPictureView(), position)
                }
            })
        }
        view?.apply {
            setPictureHandClick(object : PictureUploadView.ViewClick {
                override fun upLoad() {
                    itemClick?.pictureHand(view.getPictureHandView(), position)
                }
            })
        }

    }


}
