/*
 * Shows a full-width dialog pinned to the bottom of the screen where the user types a phone
 * number, then asks the server whether that number is registered. The submit button and the
 * keyboard's send action both run gotoCheckTel, which closes the dialog and only then starts
 * checkTel. dismiss disposes the pending subscriber, so this order keeps the new request from
 * being disposed. The answer reaches the caller through SendTextListener, and dismiss resets the
 * position tracking shared with the layout listener.
 */
package com.garmeto.widget

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.common.manager.ToastManager
import com.common.request.CommonSubscriber
import com.common.utils.KeyBoardUtils
import com.common.widget.DeleteEditView
import com.common.widget.XEditText
import com.garmeto.R
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.method.IndexMethod

class LoginRegisterDialog : AppCompatDialog {
    private var mBtn: Button? = null
    private var phoneEditText: XEditText? = null
    /**
     * Largest and smallest on-screen Y of the phone field seen since the last dismiss; zero means
     * not yet recorded.
     */
    private var mExpandMaxY = 0
    private var mExpandMinY = 0
    private val listener: SendTextListener?
    private var subscriber: CommonSubscriber<StatusResponse>? = null
    private var content: String? = null


    constructor(mContext: Context, listener: SendTextListener?) : super(mContext, R.style.BottomInputDialog) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_register)
        // Sets the window to the display width so the bottom-gravity dialog spans the screen.
        window!!.attributes.width = window!!.windowManager.defaultDisplay.width
        window!!.attributes.gravity = Gravity.BOTTOM


        mBtn = findViewById<View>(R.id.btnSubmit) as Button
        phoneEditText = findViewById(R.id.ev_phone)
        phoneEditText!!.setListener(object : DeleteEditView.OnSoftKeyboardDownListener{
            override fun down() {
                if (isShowing)
                    dismiss()
            }
        })

        val view = findViewById<View>(R.id.root)
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (phoneEditText != null) {
                    val location = intArrayOf(0, 0)
                    phoneEditText!!.getLocationOnScreen(location)
                    // The first layout always lands here because max starts at zero. Example: the
                    // field sits at y=1800 (max=1800), moves up to 1000 (min=1000), then back to
                    // 1800; 1800 > 1000, so the dialog closes.
                    if (location[1] >= mExpandMaxY) {
                        mExpandMaxY = location[1]
                    } else {
                        mExpandMinY = location[1]
                    }
                    // Both bounds must be recorded before closing, so the first upward move alone
                    // never dismisses; a real Y of zero counts as unrecorded.
                    if (mExpandMinY != 0 && mExpandMaxY != 0) {
                        if (location[1] > mExpandMinY) {
                            if (isShowing) {
                                dismiss()
                            }
                        }
                    }
                }
            }
        })

        mBtn!!.setOnClickListener { gotoCheckTel() }

        phoneEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                gotoCheckTel()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

    }


    private fun gotoCheckTel() {
        content = phoneEditText!!.text.toString()

        // Empty input only shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(content)) {
            ToastManager.showShortToast(context.getString(R.string.string_input_phone))
        } else {
            if (isShowing) {
                dismiss()
            }
            checkTel()
        }
    }

    private fun checkTel() {
        subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StatusResponse> {
            override fun onError(e: String?, code: Int?) {
                ToastManager.showShortToast(e ?: "")
            }

            override fun onNext(t: StatusResponse?) {
                // Only result "1" is acted on and other results are dropped. Status "0" is
                // reported as isRegister=true, together with the field text as typed, while the
                // request sends nonSeparatorText.
                if (t?.result == "1") {
                    listener?.complete((t.data.status == "0"), phoneEditText?.text.toString())
                }
            }

        })
        IndexMethod().checktel(phoneEditText?.nonSeparatorText?: "", subscriber!!)
    }

    override fun dismiss() {
        // Disposes a request still pending from an earlier submit before closing.
        if (subscriber != null && !subscriber!!.isDisposed)
            subscriber?.dispose()
        KeyBoardUtils.hideKeyboard(phoneEditText!!)
        super.dismiss()
        // Reset after each close so the next showing records its own positions.
        mExpandMinY = 0
        mExpandMaxY = mExpandMinY
    }



    interface SendTextListener {
        fun complete(isRegister: Boolean,phone:String)
    }


}
