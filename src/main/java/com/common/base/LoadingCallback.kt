/*
 * The loading page that statusLoading asks LoadSir to show.
 */
package com.common.base

import com.garmeto.R
import com.kingja.loadsir.callback.Callback

/**
 * LoadSir的加载中页面
 */
class LoadingCallback : Callback() {

    override fun onCreateView(): Int = R.layout.common_layout_loading
}
