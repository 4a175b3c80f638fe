/*
 * Builds CommonDialog prompts and shows them through the hosting activity's fragment manager under
 * the tag "tips". One method shows a fixed one-button notice. The other shows a two-button confirm
 * dialog and returns it, so the caller can dismiss it or change it later.
 */
package com.garmeto.utils

import android.content.Context
import android.view.View
import com.common.base.BaseActivity
import com.garmeto.widget.CommonDialog

object DialogUtils {

    fun showNoFuncDialog(mContext: Context) {

        var mDialog: CommonDialog = CommonDialog.newInstance(mContext)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setTitleText("提示")
        mDialog.setContentText("该功能暂未开通，敬请期待。")
        mDialog.setDialogType(CommonDialog.TYPE.SURE)
        mDialog.setFuncText("确定")
        // The context must be a BaseActivity. Any other context makes this cast fail with
        // ClassCastException.
        mDialog.show((mContext as BaseActivity).supportFragmentManager, "tips")
    }

    fun showBaseDialog(mContext: Context, title: String, content: String,
                       tvCancel: String, tvSubmit: String, listenerSubmit: View.OnClickListener?, listenerCancel: View.OnClickListener?): CommonDialog {

        var mDialog: CommonDialog = CommonDialog.newInstance(mContext)
        val dialog = mDialog.setCanceledOnTouchOutside(true)
                .setTitleText(title)
                .setContentText(content)
                .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE).setCancelText(tvCancel).setSubmitText(tvSubmit)
        dialog.show((mContext as BaseActivity).supportFragmentManager, "tips")

        // The listeners are attached after show. A null listener is replaced by one that only
        // dismisses the dialog, so neither button is left without a handler.
        if (listenerSubmit != null) {
            mDialog.setSubmit(listenerSubmit)
        } else {
            mDialog.setSubmit(View.OnClickListener { mDialog?.dismiss() })
        }

        if (listenerCancel != null) {
            mDialog.setCancel(listenerCancel)
        } else {
            mDialog.setCancel(View.OnClickListener { mDialog?.dismiss() })
        }

        return mDialog

    }


}
