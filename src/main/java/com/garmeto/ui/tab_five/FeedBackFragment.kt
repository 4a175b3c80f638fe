/*
 * Runs a feedback screen on the shared create-dynamic layout, with the topic and protocol views
 * hidden, a text box and a four-column picture grid. The adapter's list is the shared state:
 * picture items come first and at most one add placeholder sits at the end, which the picker,
 * delete and viewer code all rely on. Tapping the placeholder opens the multi-picture picker, and
 * onActivityResult inserts the chosen paths ahead of the placeholder. Submit disables the button
 * and hands the picture paths and text to the presenter's createFeedBack. The presenter answers
 * through createResult, which re-enables the button and closes the screen on success.
 */
package com.garmeto.ui.tab_five

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.garmeto.R
import com.garmeto.http.entity.PictureMultiData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicPresenterImpl
import com.garmeto.ui.tabcommon.PictureItemMultiAdapter
import com.garmeto.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_create_dynamic.*

class FeedBackFragment: BaseFragment<Contract.DynamicView, DynamicPresenterImpl>(), Contract.DynamicView,
    View.OnTouchListener {

    // Set in setRecyclerView when the enter animation ends, so any use before that throws an
    // uninitialized-property error.
    private lateinit var mAdapter: PictureItemMultiAdapter

    companion object {

        /**最大图片*/
        const val PICTURE_COUNT = 9
    }

    override fun createPresenterInstance(): DynamicPresenterImpl = DynamicPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_create_dynamic

    // Views are wired only after the enter animation ends, and mAdapter is created here.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        //添加监听事件
        tv_topic_title.visibility = View.GONE
        tv_protocol.visibility = View.GONE
        setRecyclerView()
        setEditView()
        attachClickListener(iv_back)
        attachClickListener(tv_right_btn)
    }

    override fun doLogicFunc() {
        // Submit starts disabled and is enabled by the text watcher once the text box is
        // non-empty.
        tv_right_btn.isEnabled = false
        tv_right_btn.text = getString(R.string.string_submit)
        tv_right_btn.visibility = View.VISIBLE
        ev_content.hint = getString(R.string.string_describe_detailly)
    }

    private fun setRecyclerView() {
        // Four columns, matching the span count given to MediaGridInset below.
        rv_picture?.layoutManager = GridLayoutManager(_mActivity, 4)
        mAdapter = PictureItemMultiAdapter(_mActivity as BaseActivity)
        mAdapter.bindToRecyclerView(rv_picture)
        rv_picture.addItemDecoration(MediaGridInset(4, ViewUtils.dp2px(4f).toInt(), false))
        val list: ArrayList<PictureMultiData> = ArrayList()
        // The list starts with the add placeholder alone.
        list.add(PictureMultiData(null,PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(list)
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as PictureMultiData
                // The placeholder opens the picker capped at the remaining slots, and any other
                // item opens the viewer at its own position.
                if (data.type == PictureMultiData.TYPE_ADD) {
                    ImageLoader.openMatisseMulti(this@FeedBackFragment, getLeftSize())
                } else {
                    ImagePagerActivity.startImagePage(
                        _mActivity,
                        getListStr(),
                        position,
                        getListAllViews()
                    )
                }
            }
        }
        mAdapter.onItemChildClickListener = object  : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id) {
                    R.id.iv_delete -> {
                        mAdapter.remove(position)
                        // Restores the placeholder when a slot frees up. For example, with 9
                        // pictures and no placeholder, deleting one leaves 8 pictures, and the
                        // appended placeholder makes 9 items.
                        if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                            mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
                        }
                        // Only the text decides the button, so removing pictures never enables
                        // submission without text.
                        tv_right_btn.isEnabled = canBeSubmit()
                    }
                }
            }
        }
    }

    private fun canBeSubmit(): Boolean {
        return EmptyUtils.isNotEmpty(ev_content.text)
    }

    private fun containAdd(): Boolean {
        // True if any add placeholder is in the list.
        return mAdapter.data.filter {
            it.type == PictureMultiData.TYPE_ADD
        }.any { true }
    }



    /**
     * 获取剩余个数
     */
    private fun getLeftSize(): Int {
        return if (containAdd()) {
            // The placeholder is not a picture, so it is added back. For example, 3 pictures plus
            // the placeholder is size 4, giving 9 - 4 + 1 = 6. With 9 pictures and no placeholder
            // the result is 0.
            PICTURE_COUNT - mAdapter.data.size + 1
        } else {
            PICTURE_COUNT - mAdapter.data.size
        }
    }

    /**
     * 获取图片地址地址
     */
    private fun getListStr(): ArrayList<String> {
        return mAdapter.data.filter {
            // Only picture items are passed, so viewer indexes line up with adapter
            // positions while the placeholder stays last.
            it.type == PictureMultiData.TYPE_OTHER
        }.mapTo(arrayListOf<String>()) {
            it.data ?: ""
        }
    }

    /**获取循环的View*/
    private fun getListAllViews(): ArrayList<View> {
        // Looks up holders for positions 0 up to the picture count, which relies on pictures
        // filling the first adapter positions.
        val listViews: ArrayList<View> = arrayListOf()
        val listHolder: ArrayList<BaseViewHolder> = arrayListOf()
        // One view per picture item (type 0), whether or not the add placeholder is last.
        (0 until getListStr().size).mapTo(listHolder) {
            (rv_picture.findViewHolderForAdapterPosition(it) as BaseViewHolder)
        }
        listHolder.mapTo(listViews) {
            it.itemView
        }
        return listViews
    }

    private fun setEditView() {
        ev_content.setCountView(tv_count, 300, getString(R.string.string_input_count))
        // Routes touches to onTouch so a long text can scroll inside the scrolling parent.
        ev_content.setOnTouchListener(this)
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Enables submit as soon as the edited text is non-empty.
                tv_right_btn.isEnabled = EmptyUtils.isNotEmpty(p0) || canBeSubmit()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    override fun onViewClicked(view: View) {
        when(view) {
            iv_back -> {
                // Non-empty text asks for confirmation before leaving. The submit action only
                // dismisses the dialog, while the cancel action dismisses it and pops the
                // fragment.
                if (EmptyUtils.isNotEmpty(ev_content.text.toString())) {
                    val dialog = DialogUtils.showBaseDialog(_mActivity, getString(R.string.string_tips_not_save),
                        getString(R.string.string_tips_not_save_content), getString(R.string.string_leave), getString(R.string.string_stay), null, null)
                    dialog.setSubmit(View.OnClickListener {
                        dialog.dismiss()
                    })
                    dialog.setCancel(View.OnClickListener {
                        dialog.dismiss()
                        pop()
                    })
                } else {
                    pop()
                }
            }
            tv_right_btn -> {
                // Disabled to block repeated sends until createResult re-enables it.
                tv_right_btn.isEnabled = false

                // With no presenter nothing is sent, and the button stays disabled.
                mPresenter?.createFeedBack(returnPicture(), ev_content.text.toString())
            }
        }
    }

    override fun createResult(isSuccess: Boolean) {
        // Re-enabled on both outcomes so a failed send can be retried, and only success closes the
        // screen.
        tv_right_btn.isEnabled = true
        if (isSuccess) {
            pop()
        }
    }

    private fun returnPicture(): List<String> {
        val pictures = mutableListOf<String>()
        val data = mAdapter.data
        // Placeholders carry null or empty data, so this filter keeps only the picked picture
        // paths.
        data.filter {
            EmptyUtils.isNotEmpty(it.data)
        }.mapTo(pictures) {
            it.data ?: ""
        }
        return pictures
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 26 that carries data is handled.
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            if (EmptyUtils.isEmpty(strList)) {
                return
            }
            val list = ArrayList<PictureMultiData>()
            //如果添加的数量不少于剩余数量，删除最后一个添加占位项
            if (strList.size >= getLeftSize() && containAdd()) {
                mAdapter.remove(mAdapter.data.size - 1)
            }
            strList.mapTo(list) {
                PictureMultiData(it, PictureMultiData.TYPE_OTHER)
            }
            // While the placeholder is last, inserting at size - 1 puts the new pictures before
            // it; without it they go after the last picture.
            mAdapter.addData(if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size, list)
        }
    }

    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        // While the text can scroll vertically, the parent is told not to intercept, so drags
        // scroll the text box. On ACTION_UP interception is allowed again.
        if (p0 != null && p0.id == ev_content.id) {
            if (ViewUtils.canVerticalScroll(ev_content)) {
                p0.parent.requestDisallowInterceptTouchEvent(true)
                if (p1!=null && p1.action == MotionEvent.ACTION_UP) {
                    p0.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the EditText still handle the touch itself, such as moving the
        // cursor.
        return false
    }

}
