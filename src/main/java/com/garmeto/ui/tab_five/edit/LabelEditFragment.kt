/*
 * Edits a single label's text and hands it back to the caller as a fragment result. The arguments
 * set by instance supply the starting text, id and position. doLogicFunc sets the title, shows a
 * disabled save button and wires the clicks, then setEditView fills the input and enables save
 * only while it holds text. Save returns the text, id and position under RESULT_ keys and pops the
 * page, while back asks for confirmation when the input is not empty.
 */
package com.garmeto.ui.tab_five.edit

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.common.utils.EmptyUtils
import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_mine_introduce.*

/**
 * 修改个人标签
 */
class LabelEditFragment : BaseNormalFragment() {
    private var defaultStr = ""                             //默认展示的Label
    // Not read here; the id and position are passed back unchanged as RESULT_ID and RESULT_POS so
    // the caller can tell which label was edited, and without arguments they stay empty and -1.
    private var mLabelId = ""
    private var mPosition = -1

    override fun getResourceId(): Int =
        R.layout.fragment_mine_introduce

    override fun getExtrasData(bundle: Bundle) {
        defaultStr = bundle.getString(LABEL_DATA, "")
        mLabelId = bundle.getString(LABEL_ID, "")
        mPosition = bundle.getInt(LABEL_POS, -1)
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_user_label)
        // Save starts disabled; only the watcher added in setEditView turns it on.
        tv_right_btn.isEnabled = false
        tv_right_btn.text = getString(R.string.string_save)
        tv_right_btn.visibility = View.VISIBLE

        attachClickListener(iv_back)
        attachClickListener(tv_right_btn)

        setEditView()
    }

    private fun setEditView() {
        ev_content.hint = getString(R.string.string_click_write)
        ev_content.setCountView(tv_count, 100, getString(R.string.string_input_count))
        // The text is set before the watcher is attached, so prefilled text alone leaves save
        // disabled until the user edits it.
        ev_content.setText(defaultStr)
        // Puts the cursor after the prefilled text.
        ev_content.setSelection((defaultStr.length))
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the input disables save again.
                tv_right_btn.isEnabled = EmptyUtils.isNotEmpty(s.toString())
            }
        })
    }

    override fun onViewClicked(view: View) {
        when (view) {
            iv_back -> {
                // Empty input leaves at once; otherwise a dialog asks first.
                if (EmptyUtils.isNotEmpty(ev_content.text.toString())) {
                    val dialog = DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content),
                            getString(R.string.string_leave), getString(R.string.string_stay), null, null)
                    // The cancel action closes the dialog and leaves the page, while the submit
                    // action only closes the dialog and keeps the user here.
                    dialog.setCancel(View.OnClickListener {
                        dialog.dismiss()
                        pop()
                    })
                    dialog.setSubmit(View.OnClickListener {
                        dialog.dismiss()
                    })
                } else {
                    pop()
                }
            }
            tv_right_btn -> {
                val bundle = Bundle()
                // The keys are plain strings, so the receiving fragment must read these exact
                // names.
                bundle.putString("RESULT_DATA", ev_content.text.toString())
                bundle.putString("RESULT_ID", mLabelId)
                bundle.putInt("RESULT_POS", mPosition)
                setFragmentResult(Activity.RESULT_OK, bundle)
                pop()
            }
        }
    }

    /*****************************************/
    /*******************静态函数***************/
    /*****************************************/
    companion object {
        const val LABEL_DATA = "LABEL_DATA"
        const val LABEL_ID = "LABEL_ID"
        const val LABEL_POS = "LABEL_POS"

        fun instance(label: String, labelId: String, position: Int): LabelEditFragment {
            val fragment = LabelEditFragment()
            val bundle = Bundle()
            bundle.putString(LABEL_DATA, label)
            bundle.putString(LABEL_ID, labelId)
            bundle.putInt(LABEL_POS, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
