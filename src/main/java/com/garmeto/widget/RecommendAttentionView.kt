/*
 * Shows a list of recommended people in a four-column grid with a single button. The grid does not
 * scroll on its own. The data goes into a RecommendAttentionItemAdapter, which keeps the set of
 * checked items. When the button is tapped, those checked items are joined into one ids string and
 * passed to an AttentionPerson callback. The click listener is only installed by bindViewData, so
 * the button does nothing until that method has run.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.RecommendData
import com.garmeto.ui.tabcommon.RecommendAttentionItemAdapter

/**
 * Describe:猜你关注
 */

class RecommendAttentionView : ConstraintLayout {

    private lateinit var mContext: Context

    private var tvInterest: TextView? = null
    private var rvInterest: RecyclerView? = null
    private var btnAttention: Button? = null

    private var mAdapter: RecommendAttentionItemAdapter? = null


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // The constructors accept a null context, but a null one throws here, so mContext is
        // always set before any later use.
        context ?: throw NullPointerException()
        mContext = context
        val rootView = inflate(context, R.layout.include_attention_recommend, this)
        tvInterest = rootView.findViewById<TextView>(R.id.tv_interest)
        rvInterest = rootView.findViewById<RecyclerView>(com.project.jshl.R.id.rv_interest)
        btnAttention = rootView.findViewById<Button>(R.id.btn_say_hellow)

        // Both scroll directions are switched off, so the grid lays out four items per row and
        // leaves all scrolling to its parent.
        rvInterest?.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically() = false
            override fun canScrollHorizontally() = false
        }

        mAdapter = RecommendAttentionItemAdapter()
        mAdapter?.bindToRecyclerView(rvInterest)

        // Every cell gets 16dp of right offset. Adapter positions 0 to 3 (the first row of four)
        // also get 16dp of bottom offset. For example, position 2 gets both offsets, while
        // position 5 gets only the right one. If parent is null, the position falls back to 0 and
        // the cell gets the bottom offset too.
        rvInterest?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val position = parent?.getChildAdapterPosition(view ?: throw NullPointerException()) ?: 0
                val dp16 = ViewUtils.dp2px(16f).toInt()
                outRect?.right = dp16
                if (position < 4) {
                    outRect?.bottom = dp16
                }
            }
        })

    }

    /**
     * Each call replaces the adapter data and sets a new click listener on the button, so only the
     * listener from the latest call is used.
     */
    fun bindViewData(result: List<RecommendData>?, listener: AttentionPerson) {
        mAdapter?.setNewData(result)

        btnAttention?.setOnClickListener {
            // Nothing is sent while no item is checked. The checked items are joined by
            // formatWithComma into one ids string.
            if (EmptyUtils.isNotEmpty(mAdapter?.checkedItem)) {
                listener?.attention(StringUtils.formatWithComma(mAdapter?.checkedItem ?: throw NullPointerException()))
            }
        }
    }


    /**
     * Only the adapter's checked collection is emptied here; no adapter refresh is called.
     */
    fun clearCheckItem() {
        mAdapter?.checkedItem?.clear()
    }


    /**
     * Receives the checked items joined by formatWithComma.
     */
    interface AttentionPerson {
        fun attention(ids: String)
    }
}
