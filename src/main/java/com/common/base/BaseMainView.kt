/*
 * Calls a presenter makes on its screen: status pages, toasts and a progress dialog.
 */
package com.common.base

/**
 * 界面的公共状态：加载中/出错/无网络/内容，提示与进度框
 */
interface BaseMainView {

    fun statusLoading()

    fun statusError()

    fun statusNoNetwork()

    fun statusContent()

    fun showToastMsg(msg: String)

    fun showProgressingDialog()

    fun dismissProgressDialog()
}
