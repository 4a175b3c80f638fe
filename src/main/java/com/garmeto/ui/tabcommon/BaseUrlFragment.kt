/*
 * Web fragment that shows one URL under one title. instance stores both in the arguments under
 * web_url and web_title. getExtrasData copies them into lateinit fields that setWebUrl and
 * doLogicFunc read, so it must run before either of those, or Kotlin throws on access.
 */
package com.garmeto.ui.tabcommon

import android.os.Bundle

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.garmeto.ui.base.AgentWebFragment

class BaseUrlFragment
    : AgentWebFragment<BaseView, BasePresenter<BaseView>>() {

    companion object {
        fun instance(url: String, title: String): BaseUrlFragment {
            val baseUrlFragment = BaseUrlFragment()
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("web_title", title)
            baseUrlFragment.arguments = bundle
            return baseUrlFragment
        }
    }

    private lateinit var mWebTitle: String
    private lateinit var mWebUrl: String

    override fun getExtrasData(bundle: Bundle) {
        // Missing keys yield empty strings.
        mWebUrl = bundle.getString("web_url", "")
        mWebTitle = bundle.getString("web_title", "")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mWebTitle)
    }

    override fun setWebUrl(): String {
        return mWebUrl
    }
}
