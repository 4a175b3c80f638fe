/*
 * ID card certification row. It extends the picture row with a card-number field, so inputComplete
 * needs the name, the card number and the header result all non-empty. Edits in the card field
 * report through completeCallback, and headerSubmit locks the card field together with the
 * inherited name field and pictures.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText

import com.common.utils.EmptyUtils
import com.garmeto.R

class CertifyCardView : CertifyPictureView {

    private var etCard: EditText? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        mPicture?.apply {
            setPictureData(R.mipmap.img_card_upload_default)
        }
        mPictureHand?.apply {
            setPictureData(R.mipmap.img_card_hand_upload_default)
        }
        initHeaderData(R.string.string_certify_card, R.string.string_choose)
    }
    override val certifyRes: Int
        get() = R.layout.view_certify_card

    /**
     * Runs from the base constructor during inflation, so the watcher is attached before this
     * class's own constructor body sets the pictures and header.
     */
    override fun initView(view: View){
        super.initView(view)
        etCard = view.findViewById(R.id.et_card)
        etCard?.apply {
            addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // Re-evaluates the whole row on every edit, not just this field, so the
                    // callback receives the combined state of name, card number and header.
                    completeCallback?.inputComplete(inputComplete())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    fun setCardStr(content: String?) {
        // Setting the card number from outside also makes the field non-focusable. Null or empty
        // content leaves the current text unchanged.
        setInputable(false, etCard)
        if (EmptyUtils.isNotEmpty(content)){
            etCard?.setText(content?:"")
            etCard?.setSelection(content?.length?:0)
        }
    }

    fun getCardStr(): String{
        return etCard?.text.toString()
    }

    override fun inputComplete(): Boolean {
        if (EmptyUtils.isNotEmpty(getNameStr())){
            if (EmptyUtils.isNotEmpty(getCardStr())){
                if (EmptyUtils.isNotEmpty(viewHeader?.tvCertifyTitleResult?.text.toString())){
                    return true
                }
            }
        }
        return false
    }

    override fun headerSubmit(isSubmit: Boolean) {
        super.headerSubmit(isSubmit)
        // Inverted because submitted means locked: headerSubmit(true) stops typing in the card
        // field, and headerSubmit(false) allows it again.
        setInputable(!isSubmit, etCard)
    }
}
