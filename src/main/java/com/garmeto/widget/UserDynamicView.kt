/*
 * Shows a count line and a four-column picture grid inside a ConstraintLayout, built from an
 * inflated layout in the constructor chain. bindViewData must be called to fill it: it replaces
 * the adapter's Dynamic list and formats the count text. Tapping a picture builds two lists at
 * click time, the img strings of every item and the item views currently laid out. It then opens
 * ImagePagerActivity with both lists and the tapped position.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.StringUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.garmeto.R
import com.garmeto.http.entity.Dynamic
import com.garmeto.ui.tabcommon.DynamicPictureItemAdapter

/**
 * <pre>
 * desc   : 个人详情、动态的view
 * </pre>
 */
class UserDynamicView : ConstraintLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so initView runs exactly once per instance
     * whichever constructor the inflater picks.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private lateinit var mContext: Context
    private var headerAdapter: DynamicPictureItemAdapter? = null
    private var rvDynamicPicture: RecyclerView? = null
    private var tvDynamicNum: TextView? = null

    private fun initView(context: Context?) {
        // A null context throws here, so this view cannot be built without a context.
        mContext = context!!
        val view: View = ConstraintLayout.inflate(context, R.layout.include_person_detail_dynamic, this)
        tvDynamicNum = view.findViewById(R.id.tv_dynamic_num)
        rvDynamicPicture = view.findViewById(R.id.rv_dynamic_picture)
        rvDynamicPicture?.layoutManager = GridLayoutManager(mContext, 4)
        // The cast requires the hosting context to be a BaseActivity; any other context throws
        // ClassCastException during construction.
        headerAdapter = DynamicPictureItemAdapter(mContext as BaseActivity, R.layout.item_list_picture)
        headerAdapter?.bindToRecyclerView(rvDynamicPicture)
        // The lists are rebuilt on every click, so they always reflect the data set by the latest
        // bindViewData call.
        headerAdapter?.setOnItemClickListener { _, _, position ->
            ImagePagerActivity.startImagePage(mContext, getImageStrList(), position, getListAllViews());
        }
    }

    /**
     * Yields one string per adapter item in adapter order, so the clicked position indexes the
     * matching image.
     */
    private fun getImageStrList(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        headerAdapter?.data?.let {
            it.forEach {
                list.add(StringUtils.nullToStr(it.img))
            }
        }
        return list
    }

    /** 获取所有子view */
    private fun getListAllViews(): ArrayList<View> {
        val data = headerAdapter?.data
        val listViews: ArrayList<View> = ArrayList()
        val count: Int = data!!.size
        val listHolders: MutableList<RecyclerView.ViewHolder> = arrayListOf()
        // findViewHolderForAdapterPosition returns null for items not currently laid out. Those
        // are skipped, so with 10 items and 8 on screen the list holds 8 views.
        for (i in 0 until count) {
            val holder = rvDynamicPicture?.findViewHolderForAdapterPosition(i)
            if (holder != null) listHolders.add(holder)
        }
        val listBaseHolders: MutableList<BaseViewHolder> = arrayListOf()
        listHolders.forEach {
            // The cast relies on the adapter creating BaseViewHolder instances.
            listBaseHolders.add(it as BaseViewHolder)
        }
        listBaseHolders.forEach {
            listViews.add(it.itemView)
        }
        return listViews
    }

    fun bindViewData(dynamicCount: String, list: List<Dynamic>) {
        headerAdapter?.setNewData(list)
        setDynamicCount(dynamicCount)
    }


    private fun setDynamicCount(num: String?) {
        if (tvDynamicNum != null) {
            tvDynamicNum?.let {
                it.text = String.format(context.getString(R.string.string_count_tiao), num)
            }
        }
    }
}
