/*
 * Certification row with a name field and two picture upload slots, used as the base for the car,
 * card, house and record rows. initView runs from the base constructor; it looks up the name field
 * and both PictureUploadView slots and attaches a watcher that reports inputComplete through
 * completeCallback after each edit. Setters route click listeners and image data to each slot, and
 * headerSubmit locks the header, pictures and name together. inputComplete is open so subclasses
 * can add fields to the completeness rule.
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

abstract class CertifyPictureView : BaseCertifyItemView {

    protected var etName: EditText? = null
    protected var mPicture: PictureUploadView? = null
    protected var mPictureHand: PictureUploadView? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Default layout. Each subclass shown here overrides it with its own value.
     */
    override val certifyRes: Int
        get() = R.layout.view_certify_record

    override fun initView(view: View){
        super.initView(view)

        etName = view.findViewById(com.project.jshl.R.id.et_name)
        mPicture = view.findViewById(R.id.view_picture_card)
        mPictureHand = view.findViewById(R.id.view_picture_card_hand)

        etName?.apply {
            addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    completeCallback?.inputComplete(inputComplete())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    fun setPictureClick(listener: PictureUploadView.ViewClick){
        mPicture?.apply {
            pictureViewClick = listener
        }
    }

    fun setPictureHandClick(listener: PictureUploadView.ViewClick){
        mPictureHand?.apply {
            pictureViewClick = listener
        }
    }

    fun setPictureImage(imageStr: String){
        mPicture?.apply {
            setPictureData(imageStr)
        }
    }

    fun setPictureHandImage(imageStr: String){
        mPictureHand?.apply {
            setPictureData(imageStr)
        }
    }

    fun setNameStr(content: String?) {
        // Filling the name from outside also makes it non-focusable. Null or empty content leaves
        // the existing text unchanged.
        setInputable(false, etName)
        if (EmptyUtils.isNotEmpty(content)){
            etName?.setText(content?:"")
            // Moves the cursor to the end of the new text. The content is non-empty here, so its
            // length is at least one.
            etName?.setSelection(content?.length?:0)
        }
    }

    /**
     * Turning off both focus flags is what stops the field from taking keyboard input. The text
     * itself is left unchanged.
     */
    fun setInputable(isEnableInput: Boolean, view: EditText?){
        view?.apply {
            setFocusable(isEnableInput)
            setFocusableInTouchMode(isEnableInput)
        }
    }

    fun getNameStr(): String{
        return etName?.text.toString()
    }

    fun getPictureView(): PictureUploadView? {
        return mPicture
    }

    fun getPictureHandView(): PictureUploadView? {
        return mPictureHand
    }

    /**
     * Returns true only when the name text and the header result text are both non-empty.
     */
    open fun inputComplete(): Boolean{
        if (EmptyUtils.isNotEmpty(getNameStr())){
            if (EmptyUtils.isNotEmpty(viewHeader?.tvCertifyTitleResult?.text.toString())){
                return true
            }
        }
        return false
    }

    override fun headerSubmit(isSubmit: Boolean) {
        super.headerSubmit(isSubmit)
        mPicture?.apply {
            submit(isSubmit)
        }
        mPictureHand?.apply {
            submit(isSubmit)
        }
        setInputable(!isSubmit, etName)
    }
}
