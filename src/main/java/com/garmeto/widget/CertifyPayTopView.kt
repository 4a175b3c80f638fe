/*
 * Shows two counts, each with a styled caption, above two horizontal rows of overlapping images.
 * initView inflates the layout. It gives each RecyclerView a horizontal LinearLayoutManager, a
 * PictureItemAdapter and a decoration that pulls every item after the first 10dp to the left.
 * bindViewData fills the two count labels. setRecyclerViewData maps each PictureLists entry to its
 * photo string and replaces both adapters' data. Both adapters are lateinit and created during
 * construction, which the public methods depend on.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.PictureLists
import com.garmeto.ui.tabcommon.PictureItemAdapter

class CertifyPayTopView : ConstraintLayout {

    private var tvCount1: TextView? = null
    private var rvPerson: RecyclerView? = null
    private var tvCount2: TextView? = null
    private var rvPerson1: RecyclerView? = null
    private lateinit var mContext: Context
    private lateinit var matchAdapter: PictureItemAdapter
    private lateinit var payAdapter: PictureItemAdapter

    constructor(context: Context?):this(context, null)

    constructor(context: Context?, attrs: AttributeSet? ) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        if (context == null)
            // A null context is rejected because mContext is non-null and inflation needs a
            // context.
            throw NullPointerException()
        this.mContext = context
        val view = inflate(context, R.layout.view_certify_pay_top, this)
        tvCount1 = view.findViewById(R.id.tv_count_1)
        rvPerson = view.findViewById(R.id.rv_person)
        tvCount2 = view.findViewById(R.id.tv_count_2)
        rvPerson1 = view.findViewById(R.id.rv_person_1)
        //match
        rvPerson?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Both adapters get the same item layout and the same 36f argument, so the two rows look
        // alike.
        matchAdapter = PictureItemAdapter(R.layout.item_list_border_image, 36f)
        matchAdapter.bindToRecyclerView(rvPerson)
        rvPerson?.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                //去隔离
                if (parent != null && parent.getChildAdapterPosition(view!!) == 0)
                    return
                // A negative left offset makes each later item overlap the one before it by 10dp.
                // For example, three items take up 20dp less than their summed widths.
                outRect?.left = - ViewUtils.dp2px(10f).toInt()
            }
        })

        //pay
        rvPerson1?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        payAdapter = PictureItemAdapter(R.layout.item_list_border_image, 36f)
        payAdapter.bindToRecyclerView(rvPerson1)
        // The same overlap decoration as the first row, applied to the second row.
        rvPerson1?.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                //去隔离
                if (parent != null && parent.getChildAdapterPosition(view!!) == 0)
                    return
                outRect?.left = - ViewUtils.dp2px(10f).toInt()
            }
        })
    }

    /**
     * 绑定数据
     */
    fun bindViewData(matchCount: Int, payCount: Int){
        // Each setter styles the piece appended just before it. The count is scaled 2.8x, the unit
        // line is bold, and the caption is colored text_content.
        val span = SpannableStringUtils.getBuilder("$matchCount").setProportion(2.8f).append("   / 位\n").setBold()
                .append(mContext.getString(R.string.string_pay_first_tips)).setForegroundColor(ContextCompat.getColor(mContext, R.color.text_content)).create()
        tvCount1?.text = span

        // Built the same way as the first label, except the count is scaled 2x.
        val span1 = SpannableStringUtils.getBuilder("$payCount").setProportion(2f).append("   / 位\n").setBold()
                .append(mContext.getString(R.string.string_pay_next_tips)).setForegroundColor(ContextCompat.getColor(mContext, R.color.text_content)).create()
        tvCount2?.text = span1
    }


    /**
     * Either list may be null. A null list gives an empty row, because the adapter still receives
     * an empty list.
     */
    fun setRecyclerViewData(matchData: List<PictureLists>?, payData: List<PictureLists>?){
        val matchListStr = ArrayList<String>()
        val payListStr = ArrayList<String>()

        matchData?.forEach {
            // Only each entry's photo string reaches the adapter, in list order.
            matchListStr.add(it.photo)
        }

        payData?.forEach {
            payListStr.add(it.photo)
        }

        // setNewData replaces each adapter's whole list, so repeated calls do not append to
        // earlier data.
        matchAdapter.setNewData(matchListStr)
        payAdapter.setNewData(payListStr)

    }

}
