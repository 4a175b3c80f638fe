/*
 * Base for the certification form rows. Every constructor path ends in the three-argument one,
 * which inflates the subclass's certifyRes layout into this view and passes its root to the open
 * initView(view), so overrides run before any subclass constructor body. The header row found
 * there is driven through initHeaderData, setHeaderResultText, headerSubmit and headerClick. Each
 * of these does nothing while viewHeader is null. Subclasses report whether their inputs are
 * filled through completeCallback.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

import com.common.listener.OnOnceClickListener
import com.project.jshl.R

abstract class BaseCertifyItemView : ConstraintLayout {

    lateinit var mContext: Context
    abstract val certifyRes: Int
    var viewHeader: CertifyHeaderView? = null

    var completeCallback: CompleteCallback? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    /**
     * @param context 设置主布局
     */
    private fun initView(context: Context?){
        // A null context cannot inflate a layout, so construction fails here before mContext is
        // set.
        if (context == null) throw NullPointerException()
        mContext = context
        // certifyRes is read during the base constructor, so subclasses define it as a getter. A
        // property backed by a field assigned in the subclass would not yet hold its value at this
        // point.
        val rootView = inflate(context, certifyRes, this)
        initView(rootView)
    }

    /**
     * @param view 主布局
     */
    open fun initView(view: View) {
        /**
         * 头部根布局
         */
        viewHeader = view.findViewById(R.id.view_header)
    }

    /**
     * @param titleRes 内容标题
     * @param resultStr 右侧文本标题
     */
    fun initHeaderData(@StringRes titleRes: Int, @StringRes resultStr: Int){
        viewHeader?.apply {
            initText(titleRes, resultStr)
        }
    }

    /**
     * 设置右侧文本内容
     */
    fun setHeaderResultText(text: String){
        viewHeader?.apply {
            setResultText(text)
        }
    }

    /**
     * @param isSubmit 是否不能重复提交
     */
    open fun headerSubmit(isSubmit: Boolean){
        viewHeader?.apply {
            submit(isSubmit)
        }
    }

    /**
     * 头部点击事件
     */
    fun headerClick(listener: OnOnceClickListener){
        viewHeader?.setOnClickListener(listener)
    }

    /**
     * 获取头部选项中已选择的选项
     */
    fun getChooseStr(): String{
        return viewHeader?.tvCertifyTitleResult?.text.toString()
    }

    /**
     * 资质状态检测回调
     */
    interface CompleteCallback{
        fun inputComplete(isComplete: Boolean)
    }
}
