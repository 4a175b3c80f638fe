/*
 * A compound view that inflates a layout into itself, keeps references to a checkbox, three text
 * views and a send button, and lets the checkbox turn the button on or off. Callers then pass
 * counts to bindViewData, which fills the two text views from format strings and colours the third
 * by whether any count is left.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.garmeto.R

class DuanXinSendView : ConstraintLayout {
    private lateinit var mContext: Context
    private lateinit var ivCheck: CheckBox
    private lateinit var tvName: TextView
    private lateinit var tvInformation: TextView
    private lateinit var tvAddCount: TextView
    /**
     * Public so callers can attach click handling; it is assigned during construction, so it is
     * null only if the layout lacks that id.
     */
    var btnSend: Button?=null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor chains here, so initView runs exactly once per instance and the lateinit
     * fields are set before bindViewData can be called.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, even though the constructors accept nullable values.
        mContext = context!!
        // Passing this as the parent attaches the inflated children to this view, so the lookups
        // below search them.
        val rootView = ConstraintLayout.inflate(context, R.layout.include_duanxin, this)
        ivCheck = rootView.findViewById(R.id.iv_check)
        tvName = rootView.findViewById(R.id.tv_spend)
        tvInformation = rootView.findViewById(R.id.tv_left)
        tvAddCount = rootView.findViewById(com.project.jshl.R.id.tv_add_count)
        btnSend = rootView.findViewById(R.id.btn_send)
        // The button's enabled state follows the checkbox only after the first change; until then
        // it keeps whatever the layout gave it.
        ivCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                btnSend?.isEnabled = isChecked
            }
        })
    }

    fun bindViewData(spendCount:Int,leftCount:String){
        var string = mContext.getString(R.string.string_spend_duanxin)
        tvName.text = String.format(string,spendCount)
        string = mContext.getString(R.string.string_left_duanxin)
        tvInformation.text = String.format(string,leftCount)

        // This is an exact string match: "0" gives red, while "5", "00" or " 0" give the hint
        // colour.
        if(leftCount=="0"){
            tvAddCount.setTextColor(ContextCompat.getColor(mContext,R.color.red))
        }else{
            tvAddCount.setTextColor(ContextCompat.getColor(mContext,R.color.text_hint))

        }
    }
}
