/*
 * Shows a hobbies section with a count text and a list of six fixed label categories. It reuses a
 * certify layout, overwrites its title and colours the count blue. bindViewData turns each
 * category's Label list into a list of names, wraps each in a UserLabelEntity with a fixed Chinese
 * heading, and replaces the adapter data. It also writes the caller's label_str into the count
 * text.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.garmeto.R
import com.garmeto.http.entity.Label
import com.garmeto.http.entity.UserLabelEntity
import com.garmeto.ui.tabcommon.UserLabelItemAdapter

/**
 * <pre>
 * desc   : 个人详情、兴趣爱好的view
 * </pre>
 */
class UserLabelView : ConstraintLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private lateinit var mContext: Context
    private var tvSameNum: TextView? = null
    private var tvCertify: TextView? = null
    private var rvLabel: RecyclerView? = null
    private var adapter: UserLabelItemAdapter? = null

    private fun initView(context: Context?) {
        // A null context throws here, before any view is inflated.
        mContext = context!!
        val view: View = ConstraintLayout.inflate(context, R.layout.include_person_detail_certify, this)
        tvSameNum = view.findViewById(R.id.tv_certify_num)
        tvCertify = view.findViewById(R.id.tv_certify)
        rvLabel = view.findViewById(R.id.rv_certify)
        // The inflated layout is shared with a certify section, so its title is replaced here.
        tvCertify?.text = context.getString(R.string.string_hobbies)
        tvSameNum?.setTextColor(ContextCompat.getColor(mContext, R.color.blue))
        // Both scroll directions are disabled, so the list never scrolls by itself; any scrolling
        // must come from an enclosing container.
        rvLabel?.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        adapter = UserLabelItemAdapter(R.layout.item_list_user_label)
        adapter?.bindToRecyclerView(rvLabel)
    }

    /**
     * A null input yields an empty list, so a category with no labels still gets a row, just with
     * no names.
     */
    private fun getLabelStr(labelList: List<Label>?): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        labelList?.let {
            it.forEach {
                list.add(it.name)
            }
        }
        return list
    }

    fun bindViewData(label_my: List<Label>?, label_music: List<Label>?, label_movie: List<Label>?,
                     label_book: List<Label>?, label_motion: List<Label>?, label_travel: List<Label>?,
                     label_str: String) {
        val list = ArrayList<UserLabelEntity>()
        // The order of these six adds fixes the display order. All six rows are added on every
        // call, even when every input list is null.
        list.add(UserLabelEntity("我的标签", getLabelStr(label_my)))
        list.add(UserLabelEntity("我喜欢的音乐", getLabelStr(label_music)))
        list.add(UserLabelEntity("我喜欢的电影和剧集", getLabelStr(label_movie)))
        list.add(UserLabelEntity("我喜欢的书和动漫", getLabelStr(label_book)))
        list.add(UserLabelEntity("我喜欢的运动", getLabelStr(label_motion)))
        list.add(UserLabelEntity("我的旅行足迹", getLabelStr(label_travel)))
        //标签
        adapter?.setNewData(list)
        //相同标签
        tvSameNum?.text = label_str
    }

}
