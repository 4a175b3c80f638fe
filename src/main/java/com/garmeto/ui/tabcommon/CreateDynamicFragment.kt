/*
 * Lets the user compose a post from text and up to nine pictures, then passes the text, the
 * picture paths and the topic id to the presenter's createDynamic. The picture grid is one adapter
 * list that ends in a single add cell while fewer than nine pictures are chosen. containAdd,
 * leftSize, the delete handler and onActivityResult all depend on that layout. The publish
 * button's enabled state is recomputed after each delete, picker result and text change.
 * createResult re-enables the button and pops the fragment on success.
 */
package com.garmeto.ui.tabcommon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.common.widget.CountEditText
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.PictureMultiData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicPresenterImpl
import com.garmeto.utils.DialogUtils

import kotlinx.android.synthetic.main.fragment_create_dynamic.*

/**
 * 发布动态界面
 */


class CreateDynamicFragment : BaseFragment<Contract.DynamicView, DynamicPresenterImpl>(), Contract.DynamicView, View.OnTouchListener {
    // Never reassigned in this class, so the editor always starts empty with the cursor at 0.
    private var defaultStr = ""
    private var mTopicTitle = ""
    private var mTopicId = ""
    // Assigned in setRecyclerView, which runs from onEnterAnimationEnd; every helper that reads it
    // must only run after that.
    private lateinit var mAdapter: PictureItemMultiAdapter

    companion object {
        /**
         * Upper bound on picture cells, used by the delete handler and leftSize.
         */
        const val PICTURE_COUNT = 9
        private const val TOPIC_TITLE = "TopicTitle"
        private const val TOPIC_ID = "TOPIC_ID"
        /**
         * Title and id travel in the arguments bundle and are read back by getExtrasData; an
         * omitted topicId reaches createDynamic as an empty string.
         */
        fun instance(topicTitle: String, topicId: String = ""): CreateDynamicFragment {
            val fragment = CreateDynamicFragment()
            val bundle = Bundle()
            bundle.putString(TOPIC_TITLE, topicTitle)
            bundle.putString(TOPIC_ID, topicId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenterInstance(): DynamicPresenterImpl {
        return DynamicPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        // Missing keys fall back to empty strings, which hides the topic title view below.
        mTopicTitle = bundle.getString(TOPIC_TITLE, "")
        mTopicId = bundle.getString(TOPIC_ID, "")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_dynamic
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The notice is the formatted app-name sentence followed by an underlined clickable
        // protocol label. A tap opens the configured dy_url, or an empty URL when no config data
        // is loaded.
        val content = SpannableStringUtils.getBuilder(String.format(getString(R.string.string_create_notice), getString(R.string.app_name)))
            .append(getString(R.string.string_create_notice_protocol)).setUnderline().setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    start(BaseUrlFragment.instance(DataCenter.getInstance().configData?.dy_url
                        ?: "", getString(R.string.string_create_notice_protocol)))
                }
            }).create()
        tv_protocol.text = content
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        if (EmptyUtils.isNotEmpty(mTopicTitle)) {
            tv_topic_title.visibility = View.VISIBLE
            tv_topic_title.text = mTopicTitle
        } else tv_topic_title.visibility = View.GONE
        setRecyclerView()
        setEditView()
        attachClickListener(iv_back)
        attachClickListener(tv_right_btn)
    }

    override fun doLogicFunc() {
        // Publishing stays off until text or a picture makes canBeSubmit true.
        tv_right_btn.isEnabled = false
        tv_right_btn.text = getString(R.string.string_publish)
        tv_right_btn.visibility = View.VISIBLE
    }

    private fun setRecyclerView() {
        // A four-column grid, matched by the four-column inset below.
        rv_picture?.layoutManager = GridLayoutManager(_mActivity, 4)
        mAdapter = PictureItemMultiAdapter(_mActivity as BaseActivity)
        mAdapter.bindToRecyclerView(rv_picture)
        rv_picture.addItemDecoration(MediaGridInset(4, ViewUtils.dp2px(4f).toInt(), false))
        val list: ArrayList<PictureMultiData> = ArrayList()
        // The grid starts with only the add cell, whose data is null.
        list.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as PictureMultiData
            // The add cell is always last, so a picture's adapter position equals its index in
            // listStr and listAllViews.
            when (item.type) {
                PictureMultiData.TYPE_ADD -> {
                    // The picker is asked for no more than the remaining free slots.
                    ImageLoader.openMatisseMulti(this, leftSize)
                }
                else -> {
                    //查看大图
                    ImagePagerActivity.startImagePage(_mActivity, listStr, position, listAllViews)
                }
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    mAdapter.remove(position)
                    // Deleting from a full grid of nine pictures leaves eight and no add cell, so
                    // one is appended again with empty data.
                    if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                        mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
                    }
                    tv_right_btn.isEnabled = canBeSubmit()
                }
            }
        }
    }

    private fun canBeSubmit(): Boolean {
        // True when any picture is present or the text is non-empty. With only the add cell and
        // empty text the result is false.
        return !(mAdapter.data.size == 1 && containAdd()) || !EmptyUtils.isEmpty(ev_content.text)
    }

    private fun containAdd(): Boolean {
        var containAdd = false
        // True if at least one add cell is in the list.
        mAdapter.data.filter { it.type == PictureMultiData.TYPE_ADD }.forEach {
            containAdd = true
        }
        return containAdd
    }

    private val leftSize: Int
        get() {
            // The add cell occupies a slot without being a picture, so it is counted back in.
            // Three pictures plus the add cell give 9 - 4 + 1 = 6; a full grid gives 9 - 9 = 0.
            return if (containAdd()) {
                PICTURE_COUNT - mAdapter.data.size + 1
            } else {
                PICTURE_COUNT - mAdapter.data.size
            }
        }

    private val listStr: ArrayList<String>
        get() {
            val list = mAdapter.data
            val data: ArrayList<String> = ArrayList()
            // Only picture cells are kept, so the add cell never reaches the image pager.
            list.filter { it.type == PictureMultiData.TYPE_OTHER }.forEach {
                data.add(it.data ?: "")
            }
            return data
        }

    // One view is collected per picture position: all but the last item while the add cell ends
    // the list, every item once nine pictures have replaced it.
    private val listAllViews: ArrayList<View>
        get() {
            val list = mAdapter.data
            val listViews: ArrayList<View> = ArrayList()
            (0..list.size - if (containAdd()) 2 else 1)
                .map { (rv_picture.findViewHolderForAdapterPosition(it) as BaseViewHolder) }
                .forEach {
                    listViews.add(it.itemView)
                }
            return listViews
        }


    private fun setEditView() {
        ev_content.setCountView(tv_count, 300, getString(R.string.string_input_count))
        ev_content.setText(defaultStr)
        ev_content.setSelection(defaultStr.length)
        ev_content.setOnTouchListener(this)
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The result is recomputed on every edit, so clearing the text disables publishing
                // again when no picture is present.
                tv_right_btn.isEnabled = EmptyUtils.isNotEmpty(s) || canBeSubmit()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    override fun onViewClicked(view: View) {
        if (view == iv_back) {
            // Only typed text triggers the prompt; pictures alone leave without asking.
            if (EmptyUtils.isNotEmpty(ev_content.text.toString())) {
                //数据还未保存,询问是否保存
                val dialog = DialogUtils.showBaseDialog(_mActivity,
                    getString(R.string.string_tips_not_save),
                    getString(R.string.string_tips_not_save_content),
                    getString(R.string.string_leave),
                    getString(R.string.string_stay), null, null)
                // The submit action only closes the dialog; the cancel action closes it and pops
                // the fragment.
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
        } else if (view == tv_right_btn) {
            // Disabled to block repeat taps until createResult runs.
            tv_right_btn.isEnabled = false
            mPresenter?.createDynamic(returnPicture(), ev_content.text.toString(), mTopicId)
        }
    }

    private fun returnPicture(): List<String> {
        val pictures: ArrayList<String> = ArrayList()
        mAdapter.data.forEach {
            // Add cells are skipped because their data is null or empty.
            if (EmptyUtils.isNotEmpty(it.data)) pictures.add(it.data ?: "")
        }
        return pictures
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 26: result of the picture picker
        if (data != null && requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val pictureList = Matisse.obtainPathResult(data)
            if (!EmptyUtils.isEmpty(pictureList)) {
                val tempList: MutableList<PictureMultiData> = ArrayList()
                // The trailing add cell is removed once the pick fills the remaining slots. For
                // example, six pictures plus the add cell give a leftSize of 3; picking three
                // removes the cell, and the grid ends with nine pictures. A smaller pick keeps the
                // cell.
                if (pictureList.size >= leftSize && containAdd())
                    mAdapter.remove(mAdapter.data.size - 1)
                // At least one picture was added, so publishing becomes possible.
                tv_right_btn.isEnabled = true
                pictureList.forEach {
                    tempList.add(PictureMultiData(it, PictureMultiData.TYPE_OTHER))
                }
                // New pictures go in ahead of an add cell that is still present, so it stays at the
                // end; without one they are appended after the pictures already chosen.
                mAdapter.addData(if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size, tempList)
            }
        }
    }

    override fun createResult(isSuccess: Boolean) {
        // Re-enabled for both outcomes so a failed post can be retried.
        tv_right_btn.isEnabled = true
        if (isSuccess) pop()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.id == ev_content.id) {
            // While the editor can scroll, the parent is told not to intercept, so a drag scrolls
            // the text. The request is released on ACTION_UP.
            if (ViewUtils.canVerticalScroll(ev_content)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the EditText process the touch itself.
        return false
    }


}
