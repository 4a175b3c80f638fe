/*
 * Lets the user enter a user name and submits it through the presenter. In register mode it moves
 * on to card certification once the save succeeds. One factory sets register mode and the other
 * passes a starting name, and getExtrasData reads both keys back before doLogicFunc fills the
 * field and the button. The presenter reports back through fillResult, and uploadResult is left
 * empty.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.DeleteEditView
import com.garmeto.R
import com.garmeto.mvp.Contract
import com.garmeto.mvp.RegisterCompletePresenterImpl
import com.garmeto.ui.tab_five.certify.CertifyCardFragment
import kotlinx.android.synthetic.main.fragment_set_name.*

/**
 * 设置用户名
 */

class SetNameFragment : BaseFragment<Contract.RegisterCompleteView, RegisterCompletePresenterImpl>(), Contract.RegisterCompleteView {
    companion object {
        val DATA = "DATA"
        val REGISTER_MODE = "ISREGISTER"

        /**
         * Only the mode flag is stored, so the name field starts empty because getExtrasData falls
         * back to "".
         */
        fun instance(isRegister: Boolean): SetNameFragment {
            val fragment = SetNameFragment()
            val bundle = Bundle()
            bundle.putBoolean(REGISTER_MODE, isRegister)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * No mode flag is stored, so getBoolean returns false and the fragment runs in edit mode:
         * the button reads as a confirmation and the page stays put after saving.
         */
        fun instance(default: String): SetNameFragment {
            val fragment = SetNameFragment()
            val bundle = Bundle()
            bundle.putString(DATA, default)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isRegisterMode = false //是否为注册
    private var defaultStr = ""

    override fun createPresenterInstance(): RegisterCompletePresenterImpl {
        return RegisterCompletePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_set_name
    }

    override fun getExtrasData(bundle: Bundle) {
        isRegisterMode = bundle.getBoolean(REGISTER_MODE)
        defaultStr = bundle.getString(DATA, "")
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_set_name)
        if (isRegisterMode) {
            btn_next.text = getString(R.string.string_next)
        } else {
            btn_next.text = getString(R.string.string_sure)
        }
        et_name.setText(defaultStr)
        // Puts the cursor after the prefilled text, for example at index 4 for a four-character
        // name.
        et_name.setSelection(defaultStr.length)
        et_name.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only while the field holds text, so an emptied field
                // cannot be submitted.
                btn_next.isEnabled = EmptyUtils.isNotEmpty(s.toString())
            }
        })
        attachClickListener(btn_next)
        attachClickListener(tv_random)
    }

    override fun uploadResult(result: String) {
        //不用的接口方法, 这里用默认实现
    }

    // A false result does nothing. On true, edit mode only shows the toast, and only register mode
    // pushes the certification page.
    override fun fillResult(result: Boolean) {
        if (result) {
            showToastMsg("修改成功")
            if (isRegisterMode) {
                start(CertifyCardFragment.instance(true))
            }
        }
    }

    override fun onViewClicked(view: View) {
        if (view == tv_random) {
            showToastMsg("随机")
        } else if (view == btn_next) {
            mPresenter?.username(et_name.text.toString())
        }
    }
}
