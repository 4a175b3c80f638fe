/*
 * Edits a free-text personal introduction and returns it to the screen that opened it. The
 * starting text arrives under DATA and is placed in ev_content with the cursor at its end, and
 * tv_count is linked as the counter view. The save button is enabled only while the text is
 * non-empty, and saving posts the text with RESULT_OK and pops. Back with non-empty text asks
 * before leaving, whereas an empty field pops at once.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.widget.CountEditText
import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.utils.DialogUtils

/**
 * @Description:    个人介绍编辑
 */
class MineIntroduceFragment : BaseNormalFragment() {
    /**
     * Starting text from the DATA argument; it is "" when that argument is absent.
     */
    private var defaultStr = ""

    override fun getExtrasData(bundle: Bundle) {
        defaultStr = bundle.getString(DATA, "")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_mine_introduce
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_mine_introduce)
        // Save starts disabled and is only re-evaluated by the watcher added in setEditView.
        findViewById<TextView>(R.id.tv_right_btn).isEnabled = false
        findViewById<TextView>(R.id.tv_right_btn).text = getString(R.string.string_save)
        findViewById<TextView>(R.id.tv_right_btn).visibility = View.VISIBLE
        attachClickListener(findViewById(R.id.iv_back))
        attachClickListener(findViewById(R.id.tv_right_btn))
        setEditView()
    }

    private fun setEditView() {
        // tv_count is linked as the counter with 300 as the count and string_input_count as its
        // text.
        findViewById<CountEditText>(R.id.ev_content).setCountView(
            findViewById(R.id.tv_count),
            300,
            getString(R.string.string_input_count)
        )
        // setText runs before the watcher is added, so a prefilled introduction leaves save
        // disabled until the first edit.
        findViewById<CountEditText>(R.id.ev_content).setText(defaultStr)
        findViewById<CountEditText>(R.id.ev_content).setSelection(defaultStr.length)
        findViewById<CountEditText>(R.id.ev_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_right_btn).isEnabled = EmptyUtils.isNotEmpty(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    override fun onViewClicked(view: View) {
        when (view) {
            findViewById<View>(R.id.iv_back) -> {
                // The prompt depends only on whether the field is non-empty, not on whether it
                // differs from defaultStr, so unchanged default text still asks.
                if (EmptyUtils.isNotEmpty(findViewById<CountEditText>(R.id.ev_content).text.toString())) {
                    val dialog = DialogUtils.showBaseDialog(
                        _mActivity,
                        getString(R.string.string_tips_not_save),
                        getString(R.string.string_tips_not_save_content),
                        getString(R.string.string_leave),
                        getString(R.string.string_stay),
                        null,
                        null
                    )
                    // The cancel action leaves without saving; the submit action only closes the
                    // dialog and keeps the editor open.
                    dialog.setCancel(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                            pop()
                        }
                    })
                    dialog.setSubmit(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                        }
                    })
                } else {
                    pop()
                }
            }
            findViewById<View>(R.id.tv_right_btn) -> {
                val bundle = Bundle()
                // The caller gets the full current text, including any surrounding spaces, since
                // nothing trims it.
                bundle.putString("RESULT_DATA", findViewById<CountEditText>(R.id.ev_content).text.toString())
                // The caller reads the text under "RESULT_DATA".
                setFragmentResult(Activity.RESULT_OK, bundle)
                pop()
            }
        }
    }

    companion object {
        /**
         * Argument key shared by instance and getExtrasData.
         */
        val DATA = "DATA"

        /**
         * default may be empty; it becomes the editor's starting text.
         */
        fun instance(default: String): MineIntroduceFragment {
            val fragment = MineIntroduceFragment()
            val bundle = Bundle()
            bundle.putString(DATA, default)
            fragment.arguments = bundle
            return fragment
        }
    }
}
