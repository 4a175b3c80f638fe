/*
 * Inflates a layout holding a RecyclerView and shows it as a four-column grid of eight fixed
 * upload drawables through a PictureUploadItemAdapter. All setup happens in the constructor. The
 * context must be non-null and a BaseActivity, otherwise construction throws. An item decoration
 * adds a right gap to every cell and a bottom gap under the first row only.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import com.common.base.BaseActivity
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.ui.tabcommon.PictureUploadItemAdapter

class PictureChooseTopView :ConstraintLayout{

    private lateinit var mContext:Context
    private lateinit var recyclerView : RecyclerView
    constructor(context: Context?):this(context,null){

    }

    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0){

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {

        if(context == null){
            throw KotlinNullPointerException()
        }
        this.mContext = context

        // With this view as root, the layout is attached here, so findViewById searches the
        // inflated children.
        val view = ConstraintLayout.inflate(context,R.layout.view_picture_choose_top,this)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        val layoutManager = GridLayoutManager(mContext,4)
        recyclerView.layoutManager = layoutManager
        // The cast throws ClassCastException unless the context passed in is a BaseActivity.
        val headerAdapter = PictureUploadItemAdapter(mContext as BaseActivity,R.layout.item_list_picture)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                if(outRect!= null) {
                    // Every cell gets a 4dp right gap, including the last one in each row.
                    outRect.right = ViewUtils.dp2px(4f).toInt()
                }
                val position = parent?.getChildAdapterPosition(view!!)
                if(position ==null){
                    throw KotlinNullPointerException()
                }else if(position<4){
                    if(view == null){
                        throw KotlinNullPointerException()
                    }
                    // 第一行额外留出底部间距
                    if (parent!!.getChildAdapterPosition(view) / 4 == 0) {

                        if(outRect != null) {
                            outRect.bottom = ViewUtils.dp2px(6f).toInt()
                        }
                    }
                }

            }
        })
        headerAdapter.bindToRecyclerView(recyclerView)

        // Eight ids at four per row fill exactly two rows.
        val list = mutableListOf<Int>()
        list.add(R.mipmap.img_upload_1)
        list.add(R.mipmap.img_upload_2)
        list.add(R.mipmap.img_upload_3)
        list.add(R.mipmap.img_upload_4)
        list.add(R.mipmap.img_upload_5)
        list.add(R.mipmap.img_upload_6)
        list.add(R.mipmap.img_upload_7)
        list.add(R.mipmap.img_upload_8)
        headerAdapter.setNewData(list)

    }


}
