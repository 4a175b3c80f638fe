/*
 * Builds a confirmation dialog. The chained setters store text, colour resources and listeners in
 * fields, and onCreateView reads them once to fill dialog_common. Text and colour setters
 * therefore take effect only if called before the view is created. Listeners are read on click,
 * and touch-outside cancelling is applied at once if the dialog exists, then again in onStart.
 * newInstance keeps a context for colour lookup; without it the inflater's context is used.
 */
package com.garmeto.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.garmeto.R

/**
 * Tip dialog with a title, a text and one (SURE) or two (CANCEL_AND_SURE) buttons. A button
 * without a listener only closes the dialog; listeners are read at click time, so they may be set
 * after show().
 */
class CommonDialog : DialogFragment() {

    enum class TYPE { SURE, CANCEL_AND_SURE }

    private var mContext: Context? = null
    /**
     * Default lets a touch outside the dialog close it.
     */
    private var mCanceledOnTouchOutside = true
    private var mTitle = ""
    private var mContent = ""
    private var mType = TYPE.CANCEL_AND_SURE
    private var mSubmitText = "确定"
    /**
     * Holds a colour resource id, not a colour value; it is resolved through ContextCompat when
     * the view is created.
     */
    private var mSubmitColor = R.color.blue_press
    private var mCancelText = "取消"
    private var mCancelColor = R.color.text_hint
    /**
     * Used instead of mSubmitText only when the type is SURE.
     */
    private var mFuncText = "确定"
    private var mSubmitListener: View.OnClickListener? = null
    private var mCancelListener: View.OnClickListener? = null

    fun setCanceledOnTouchOutside(cancel: Boolean): CommonDialog {
        mCanceledOnTouchOutside = cancel
        // dialog is null until the fragment creates it; in that case only the field is set, and
        // onStart applies it later.
        dialog?.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setTitleText(title: String): CommonDialog {
        mTitle = title
        return this
    }

    fun setContentText(content: String): CommonDialog {
        mContent = content
        return this
    }

    fun setDialogType(type: TYPE): CommonDialog {
        mType = type
        return this
    }

    fun setSubmitText(text: String): CommonDialog {
        mSubmitText = text
        return this
    }

    fun setSubmitText(text: String, colorRes: Int): CommonDialog {
        mSubmitColor = colorRes
        return setSubmitText(text)
    }

    fun setCancelText(text: String): CommonDialog {
        mCancelText = text
        return this
    }

    fun setCancelText(text: String, colorRes: Int): CommonDialog {
        mCancelColor = colorRes
        return setCancelText(text)
    }

    /**
     * Text of the single button of a SURE dialog.
     */
    fun setFuncText(text: String): CommonDialog {
        mFuncText = text
        return this
    }

    fun setSubmit(listener: View.OnClickListener): CommonDialog {
        mSubmitListener = listener
        return this
    }

    fun setCancel(listener: View.OnClickListener): CommonDialog {
        mCancelListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No window title, so the layout's tv_title is the only title shown.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = mContext ?: inflater.context
        val view = inflater.inflate(R.layout.dialog_common, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = mTitle
        // An empty title hides the view rather than leaving a blank line.
        tvTitle.visibility = if (EmptyUtils.isEmpty(mTitle)) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_content).text = mContent

        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnSubmit = view.findViewById<Button>(R.id.btn_submit)
        // SURE hides the cancel button and gives the submit button mFuncText; the cancel text and
        // colour are not applied.
        if (mType == TYPE.SURE) {
            btnCancel.visibility = View.GONE
            btnSubmit.text = mFuncText
        } else {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = mCancelText
            btnCancel.setTextColor(ContextCompat.getColor(context, mCancelColor))
            btnSubmit.text = mSubmitText
        }
        // The submit colour applies in both modes.
        btnSubmit.setTextColor(ContextCompat.getColor(context, mSubmitColor))
        // With no listener, ?. yields null and dismiss() runs. With a listener, onClick returns
        // Unit, so the dialog stays open unless the listener closes it.
        btnCancel.setOnClickListener { v -> mCancelListener?.onClick(v) ?: dismiss() }
        btnSubmit.setOnClickListener { v -> mSubmitListener?.onClick(v) ?: dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the stored flag, because a setter called before the dialog existed could not
        // reach it.
        dialog?.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): CommonDialog {
            val dialog = CommonDialog()
            // The context lives only in this field, not in arguments. An instance made through the
            // no-argument constructor has mContext null and falls back to the inflater's context
            // in onCreateView.
            dialog.mContext = context
            return dialog
        }
    }
}
