/*
 * Lets the user file a report: pick a reason from a bottom picker, write a description, and attach
 * up to PICTURE_COUNT pictures in a four-column grid. The grid's adapter list holds the chosen
 * pictures followed by one add tile while there is room. Tapping the add tile opens a
 * multi-picture chooser whose result returns through onActivityResult, and tapping a picture opens
 * a pager over all chosen pictures. Submit stays disabled until both a reason and text exist. On
 * submit, the argument ids, reason code, text and picture paths go to the presenter, whose
 * createResult re-enables the button and closes the page on success.
 */
package com.garmeto.ui.tabcommon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.base.BaseFragment
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.CountEditText
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.matisse.widget.MediaGridInset
import com.garmeto.R
import com.garmeto.http.entity.PictureMultiData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicPresenterImpl
import com.garmeto.utils.DialogUtils

class CreateReportFragment: BaseFragment<Contract.DynamicView, DynamicPresenterImpl>(),
        Contract.DynamicView, View.OnTouchListener {

    /**
     * Item and category values are read from the arguments in getExtrasData and passed unchanged
     * to createReport.
     */
    private var mBuid = ""
    private var mDyid = ""
    private var mCate = ""
    private var defaultStr = ""    // 默认的
    /**
     * One-based reason code from the picker: index 0 gives "1" and index 6 gives "7". An empty
     * value means no reason is picked, which keeps submit disabled.
     */
    private var mType = ""
    /**
     * Set in setRecyclerView, so the picture helpers below must not run before
     * onEnterAnimationEnd.
     */
    private lateinit var mAdapter: PictureItemMultiAdapter

    companion object {
        private const val DYNAMIC_BUID = "DYNAMIC_BUID"
        private const val DYNAMIC_ID = "DYNAMIC_ID"
        private const val CATE_TYPE = "CATE_TYPE"
        /**
         * Maximum number of pictures; the add tile does not count towards it.
         */
        const val PICTURE_COUNT = 9

        /**
         * Stores the three values in the argument bundle, which getExtrasData reads back.
         */
        fun instance(mDyid: String, buid: String, cate: String): CreateReportFragment {
            val fragment = CreateReportFragment()
            val bundle = Bundle()
            bundle.putString(DYNAMIC_BUID, buid)
            bundle.putString(DYNAMIC_ID, mDyid)
            bundle.putString(CATE_TYPE, cate)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenterInstance(): DynamicPresenterImpl {
        return DynamicPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        mBuid = bundle.getString(DYNAMIC_BUID) ?: ""
        mDyid = bundle.getString(DYNAMIC_ID) ?: ""
        // A missing category falls back to "1", while missing ids fall back to an empty string.
        mCate = bundle.getString(CATE_TYPE) ?: "1"
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_dynamic
    }

    /**
     * Builds the picture grid and the text field once the enter animation ends; mAdapter exists
     * only from this point on.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_topic_title).visibility = View.GONE
        setRecyclerView()
        setEditView()
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_back))
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_right_btn))
    }

    override fun doLogicFunc() {
        // Submit starts disabled and is re-enabled only by the text watcher or the picker
        // callback, through canBeSubmit.
        view!!.findViewById<TextView>(R.id.tv_right_btn).isEnabled = false
        view!!.findViewById<TextView>(R.id.tv_right_btn).text = getString(R.string.string_submit)
        view!!.findViewById<TextView>(R.id.tv_right_btn).visibility = View.VISIBLE
        ViewUtils.setViewVisible(false, view!!.findViewById<TextView>(R.id.tv_protocol))
        view!!.findViewById<LinearLayout>(R.id.view_type).visibility = View.VISIBLE
        view!!.findViewById<CountEditText>(R.id.ev_content)
                .hint = getString(R.string.string_please_describr)
        attachClickListener(view!!.findViewById<LinearLayout>(R.id.view_type))
    }

    //========================  初始化adapter  =====================
    private fun setRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rv_picture)?.layoutManager = GridLayoutManager(_mActivity, 4)
        mAdapter = PictureItemMultiAdapter(_mActivity as BaseActivity)
        mAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_picture))

        view!!.findViewById<RecyclerView>(R.id.rv_picture).addItemDecoration(MediaGridInset(4, ViewUtils.dp2px(4f).toInt(), false))
        val data = ArrayList<PictureMultiData>()
        // The list starts with only the add tile.
        data.add(PictureMultiData(null, PictureMultiData.TYPE_ADD))
        mAdapter.setNewData(data)

        // Because pictures always come before the add tile, a picture's adapter position equals
        // its index in getListStr and getListAllViews.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as PictureMultiData
            if (item.type == PictureMultiData.TYPE_ADD) {
                ImageLoader.openMatisseMulti(this, getLeftSize())
            } else {
                ImagePagerActivity.startImagePage(_mActivity, getListStr(), position, getListAllViews())
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    mAdapter.remove(position)
                    // After a delete there is always room, so the add tile is restored at the end
                    // if the grid was full. Example: with 9 pictures and no tile, deleting one
                    // leaves 8 items, and the tile is added back to make 9.
                    if (mAdapter.data.size < PICTURE_COUNT && !containAdd()) {
                        mAdapter.addData(PictureMultiData("", PictureMultiData.TYPE_ADD))
                    }
                }
            }
        }
    }

    /**
     * Requires both a picked reason code and non-empty text.
     */
    private fun canBeSubmit(): Boolean {
        return EmptyUtils.isNotEmpty(mType)
                && EmptyUtils.isNotEmpty(view!!.findViewById<CountEditText>(R.id.ev_content).text)
    }

    private fun containAdd(): Boolean {
        // The return inside forEach leaves containAdd at the first add tile found.
        mAdapter.data.filter { it.type == PictureMultiData.TYPE_ADD }.forEach { return true }
        return false
    }

    private fun getLeftSize(): Int {
        // Gives the number of pictures the chooser may still return. The add tile takes one list
        // slot, so it is counted back: 3 pictures plus the tile make a size of 4, giving 9 - 4 + 1
        // = 6.
        return if (containAdd()) PICTURE_COUNT - mAdapter.data.size + 1
        else PICTURE_COUNT - mAdapter.data.size
    }

    private fun getListStr(): ArrayList<String> {
        val list = mAdapter.data
        val listStr = ArrayList<String>()
        for (it in list) {
            // Only pictures are collected, so the add tile never appears in the pager; a null path
            // becomes an empty string.
            if (it.type == PictureMultiData.TYPE_OTHER) {
                listStr.add(it.data ?: "")
            }
        }
        return listStr
    }

    /**
     * Collects the item views of the picture tiles in adapter order, one per path from getListStr,
     * for the pager.
     */
    private fun getListAllViews(): ArrayList<View> {
        val list = mAdapter.data
        val listViews = ArrayList<View>()
        val holders = ArrayList<BaseViewHolder>()
        // Leaves out the last position while the add tile sits there, that is while fewer than
        // PICTURE_COUNT pictures are chosen.
        for (i in 0..(list.size - if (containAdd()) 2 else 1)) {
            holders.add(view!!.findViewById<RecyclerView>(R.id.rv_picture).findViewHolderForAdapterPosition(i) as BaseViewHolder)
        }
        for (viewHolder in holders) {
            listViews.add(viewHolder.itemView)
        }
        return listViews
    }

    /** ============================   init edit  =============================*/
    private fun setEditView() {
        view!!.findViewById<CountEditText>(R.id.ev_content)
                .setCountView(view!!.findViewById<TextView>(R.id.tv_count), 300, getString(R.string.string_input_count))
        view!!.findViewById<CountEditText>(R.id.ev_content).setText(defaultStr)
        view!!.findViewById<CountEditText>(R.id.ev_content).setSelection(defaultStr.length)
        // The touch listener lets the text field scroll inside its parent; see onTouch.
        view!!.findViewById<CountEditText>(R.id.ev_content).setOnTouchListener(this)
        view!!.findViewById<CountEditText>(R.id.ev_content)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Requires the new text to be non-empty and canBeSubmit to hold, which
                        // adds the check for a picked reason.
                        view!!.findViewById<TextView>(R.id.tv_right_btn)
                                .isEnabled = EmptyUtils.isNotEmpty(s) && canBeSubmit()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
    }

    /** ============================  点击事件    =======================*/
    override fun onViewClicked(v: View) {
        // Each branch looks up its view again and compares it with v, so only the clicked view's
        // branch runs.
        when(v) {
            view!!.findViewById<ImageView>(R.id.iv_back) -> {
                // When the field has text, a dialog appears before leaving. Its submit handler
                // only dismisses the dialog, while its cancel handler dismisses it and pops the
                // fragment.
                if (EmptyUtils.isNotEmpty(view!!.findViewById<CountEditText>(R.id.ev_content).text.toString())) {
                    val dialog = DialogUtils.showBaseDialog(_mActivity,
                            getString(R.string.string_tips_not_save),
                            getString(R.string.string_tips_not_save_content),
                            getString(R.string.string_leave),
                            getString(R.string.string_stay), null, null)
                    dialog.setSubmit(View.OnClickListener { dialog.dismiss() })
                    dialog.setCancel(View.OnClickListener {
                        dialog.dismiss()
                        pop()
                    })
                } else {
                    pop()
                }
            }
            view!!.findViewById<TextView>(R.id.tv_right_btn) -> {
                // Disabled before the request so that repeated taps cannot send it twice;
                // createResult turns it back on whatever the outcome.
                view!!.findViewById<TextView>(R.id.tv_right_btn).isEnabled = false
                mPresenter?.createReport(mDyid, mBuid, mType, view!!.findViewById<CountEditText>(R.id.ev_content).text.toString(),
                        mCate, returnPicture())
            }
            view!!.findViewById<LinearLayout>(R.id.view_type) -> {
                // The order of these labels fixes the reason codes: the label at index i is sent
                // as i + 1.
                val items = arrayListOf("散布黄色内容", "广告骚扰", "骗子骗术", "内容令人不适", "低俗不堪", "政治敏感", "其他(请描述)")
                BottomPickerUtils.showOptionPicker(context, items, object : BottomPickerUtils.OptionPickerCallback {
                    override fun onOptionSelect(index: Int) {
                        view!!.findViewById<TextView>(R.id.tv_report).text = items[index]
                        mType = (index + 1).toString()
                        // Picking a reason can enable submit if text is already present.
                        view!!.findViewById<TextView>(R.id.tv_right_btn).isEnabled = canBeSubmit()
                    }
                })
            }
        }
    }

    private fun returnPicture(): MutableList<String> {
        val pictures = ArrayList<String>()
        // Drops entries without a path, which excludes the add tile, since its data is either null
        // or an empty string.
        mAdapter.data.filter { EmptyUtils.isNotEmpty(it.data) }
                .mapTo(pictures) { it.data ?: "" }
        return pictures
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to an OK result that carries data and has request code 26.
        if (data != null && requestCode == 26 && resultCode==Activity.RESULT_OK) {
            val strList = Matisse.obtainPathResult(data)
            if (EmptyUtils.isEmpty(strList)) {
                return
            }
            val datas = ArrayList<PictureMultiData>()
            // When the chooser fills all remaining room, the add tile is removed first. Example: 3
            // pictures plus the tile give a left size of 6; picking 6 removes the tile and leaves
            // 9 pictures.
            if (strList.size >= getLeftSize() && containAdd()) {
                mAdapter.remove(mAdapter.data.size - 1)
            }
            strList.forEach {
                datas.add(PictureMultiData(it, PictureMultiData.TYPE_OTHER))
            }
            // Inserting at size - 1 places the new pictures ahead of the trailing add tile while
            // it is present; without it they are appended after the chosen pictures.
            mAdapter.addData(if (containAdd()) mAdapter.data.size - 1 else mAdapter.data.size, datas)
        }
    }

    /**
     * Called back after createReport. It re-enables submit in every case but pops only on success,
     * so a failure leaves the form in place for another try.
     */
    override fun createResult(isSuccess: Boolean) {
        view!!.findViewById<TextView>(R.id.tv_right_btn).isEnabled = true
        if (isSuccess) pop()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // For the content field only: while it can scroll vertically, the parent is told not to
        // intercept touches, so drags scroll the text. The parent is released again on ACTION_UP.
        if (v != null && v.id == view!!.findViewById<CountEditText>(R.id.ev_content).id) {
            if (ViewUtils.canVerticalScroll(view!!.findViewById<CountEditText>(R.id.ev_content))) {
                v.parent .requestDisallowInterceptTouchEvent(true)
                if (event?.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false leaves the event to the text field's own handling as well.
        return false
    }
}
