/*
 * Shows a user's photo album as a three-column grid: the viewer's own album when no id is passed,
 * otherwise the album of the given id. Requests go out through the presenter (userAlbum,
 * albumIncrease, albumDelete, albumSetAvatar), and the Contract.AlbumView callbacks rebuild or
 * patch the adapter data. In the own album, an add cell is appended at the end once a page returns
 * nothing, and the title-right button first enters edit mode, then deletes the checked photos.
 * mIsGone and mAvatarButton carry state from a click to a later callback.
 */
package com.garmeto.ui.tab_five

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.matisse.Matisse
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AlbumData
import com.garmeto.http.entity.AlbumMultiData
import com.garmeto.manager.BaseListFragment
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.AlbumPresenterImpl
import com.garmeto.mvp.Contract
import com.garmeto.widget.CommonDialog
import kotlinx.android.synthetic.main.fragment_user_album.*

/**
 * 个人相册列表界面
 */
class MinePictureListFragment:
        BaseListFragment<AlbumMultiData,MinePictureItemAdapter,Contract.AlbumView,AlbumPresenterImpl>(),
        Contract.AlbumView {

    companion object {
        /**
         * Used as the picker's selection limit and as the base count in getLeftSize.
         */
        const val MINE_MAX_ALBUM = 8
        val FRAGMENT_OID = "FRAGMENT_OID"
        /**
         * The default empty oid makes isMine true, so the fragment shows the viewer's own album.
         */
        fun instance(oid:String = ""):MinePictureListFragment{
            val fragment = MinePictureListFragment()
            fragment.arguments = Bundle().apply { putString(FRAGMENT_OID, oid) }
            return fragment

        }
    }
    override fun getResourceId(): Int = R.layout.fragment_user_album

    private var mOid: String = ""
    override fun getExtrasData(bundle: Bundle) {
        // A missing key falls back to an empty id, which selects the own album.
        mOid = bundle.getString(FRAGMENT_OID, "")
    }


    /*1.---------------------------------先获取到数据---------------------------------*/
    override fun reqHttpData() {
        // The result comes back through resultAlbum.
        mPresenter?.userAlbum(mPageIndex, mOid)
    }

    // The adapter gets isMine so it can render the own album differently.
    override fun initAdapter(): MinePictureItemAdapter =
            MinePictureItemAdapter(_mActivity as BaseActivity, isMine())

    /*2.---------------------------------presenter---------------------------------*/
    override fun createPresenterInstance(): AlbumPresenterImpl = AlbumPresenterImpl()

    private var mIsGone = false
    // If the full-album prompt was shown earlier and the user is now VIP, the prompt view is
    // hidden again when the fragment becomes visible; mIsGone is never reset.
    override fun onSupportVisible() {
        super.onSupportVisible()
        if(mIsGone)
            if(DataCenter.instance.getIsVip())
                ViewUtils.setViewVisible(false,view_plus)
    }

    override fun setLoadHolder() {
        // Load and empty states overlay the refresh layout, not the whole fragment.
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    /*3.---------------------------------为Fragment进行定制---------------------------------*/
    override fun doLogicFunc() {
        super.doLogicFunc()
        // Only the own album gets the edit button that drives onViewClicked.
        if(isMine()){
            setTitle(R.string.string_mine_album)
            setTitleRight(R.string.string_edit, R.color.selector_base_blue_color)
        }else{
            setTitle(R.string.string_album)
        }
        view_plus.bindViewData(this,"上线提醒","不错过每一次相遇的机会")
        // Spacing for the three-column grid: every cell gets a 2dp bottom gap, and all but the
        // third column get a 2dp right gap. Position 4 gives 4 % 3 = 1 and gets a right gap;
        // position 5 gives 2 and does not.
        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.bottom = ViewUtils.dp2px(2F).toInt()
                if ((parent?.getChildAdapterPosition(view)!! % 3) != 2)
                    outRect?.right = ViewUtils.dp2px(2F).toInt()
            }
        })
        // Only the set-avatar button inside a cell is handled; other child clicks do nothing.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as AlbumMultiData
            when (view.id) {
                R.id.iv_set_avatar -> {
                    val commonDialog = CommonDialog.newInstance(_mActivity)
                    commonDialog
                            .setCanceledOnTouchOutside(true)
                            .setTitleText("设置为头像")
                            .setContentText("把这张照片设置为头像？")
                            .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                            .setSubmitText("确定")
                            .setSubmit {
                                commonDialog.dismiss()
                                // The button is disabled so the same request cannot be sent again
                                // while one is pending.
                                view.isEnabled = false
                                // Re-enabled by setAvatarResult when the answer arrives.
                                mAvatarButton = view
                                // An item without data sends an empty id.
                                mPresenter?.albumSetAvatar(item.data?.id?:"")
                            }
                            .show(childFragmentManager, "tips")
                }
                else -> {
                }
            }
        }
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            val item = mCommonAdapter.data[position]
            // The add placeholder opens the picker; any other cell opens the
            // full-screen viewer at its position.
            if (item.type == AlbumMultiData.TYPE_ADD) {
                //如果是普通用户，相册张数超过9张，提示用户
                if (!DataCenter.instance.getIsVip() && mCommonAdapter.data.size >= 9) {
                    ViewUtils.setViewVisible(true, view_plus)
                    // Remembers that the prompt was shown, so onSupportVisible can hide it later.
                    mIsGone = true
                    showToastMsg(getString(R.string.string_user_album_full))
                    return@setOnItemClickListener
                }
                // Opens the picker for up to MINE_MAX_ALBUM images; the picked paths arrive in
                // onActivityResult.
                ImageLoader.openMatisseMulti(this, MINE_MAX_ALBUM)
            }else {
                // The URL list and the view list both leave out the add cell, so each index still
                // matches its cell.
                ImagePagerActivity.startImagePage(_mActivity, getListStr(), position, getListAllViews())
            }
        }
        tv_right.attachClickListener()
    }

    /**
     * 返回左边的size
     */
    private fun getLeftSize():Int{
        // The add cell is not a photo, so it is added back. For example, 5 photos plus the add
        // cell is 6 cells, giving 8 - 6 + 1 = 3.
        return if(containAdd()){
            MINE_MAX_ALBUM - mCommonAdapter.data.size + 1
        }else{
            MINE_MAX_ALBUM - mCommonAdapter.data.size
        }
    }

    /**
     * 得到图片的链接数组，为了ImagePagerActivityu
     */
    private fun getListStr():ArrayList<String>{
        val list = mCommonAdapter.data
        val listStr = ArrayList<String>()
        list.forEach {
            // A missing image becomes an empty string, so every cell keeps its index.
            listStr.add(it.data?.img?:"")
        }
        // The add cell is appended last and new photos are inserted at index 0, so when present it
        // is always the final entry.
        if(containAdd())
            listStr.removeAt(listStr.size - 1)
        return listStr
    }

    /**
     * 获取界面参数（放大图片动画）
     */
    private fun getListAllViews():ArrayList<View>{
        val listViews = ArrayList<View>()
        // One view per photo, as in getListStr; a cell scrolled off screen has no holder, so the
        // list itself stands for it in the zoom animation.
        val listHolder = (0 until getListStr().size).map { recyclerView.findViewHolderForAdapterPosition(it) as BaseViewHolder? }
        listHolder.forEach {
            // An off-screen cell has no holder, so the RecyclerView itself stands in for that
            // view.
            listViews.add(it?.itemView ?: recyclerView)
        }
        return listViews
    }


    // The three columns must match the % 3 check in the item decoration.
    override fun setRecyclerViewManager(): RecyclerView.LayoutManager? =
            GridLayoutManager(_mActivity, 3)

    override fun resultAlbum(isSuccess: Boolean, result: List<AlbumData>?) {
        if(isSuccess){
            // The base class appends or replaces the list with the converted page.
            doRightLogic(returnData(result))
        }else{
            setErrorData()
        }
    }

    /**
     * 把相册数据转换为列表数据
     */
    private fun returnData(data:List<AlbumData>?):List<AlbumMultiData>{
        // On the first page the old data is cleared, so a refresh does not append to stale cells.
        if (mPageIndex == PAGE_START)
           mCommonAdapter.setNewData(null)
        //重新定义data
        val list = ArrayList<AlbumMultiData>()
        data?.forEach {
            list.add(AlbumMultiData(it, AlbumMultiData.TYPE_OTHER))
        }
        //如果是自己的相册，没有更多数据，而集合中没有加号，添加
        if(isMine()&&EmptyUtils.isEmpty(data)&&!containAdd()){
            // Added only when the page was empty and no add cell exists yet, so it follows all
            // loaded photos.
            list.add(AlbumMultiData(null, AlbumMultiData.TYPE_ADD))
        }
        return list
    }

    /*包含Add*/
    private fun containAdd():Boolean{
        return mCommonAdapter.data.any { it.type == AlbumMultiData.TYPE_ADD }
    }

    /*---------------------------------点击监听---------------------------------*/
    override fun onViewClicked(view: View) {
        //如果只剩下一个Add，就不让点击
        if (mCommonAdapter.data.size == 1 && containAdd())
            return
        // The first press enters edit mode and turns the button into a red delete.
        if (!mCommonAdapter.getEditMode()) {
            setTitleRight(R.string.string_delete, R.color.red)
            mCommonAdapter.setEditMode(true, recyclerView)
        } else {
            // With photos checked, a confirmation is shown; with none checked, the press leaves
            // edit mode.
            if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
                val commonDialog = CommonDialog.newInstance(_mActivity)
                commonDialog
                        .setCanceledOnTouchOutside(true)
                        .setTitleText("删除确认")
                        .setContentText("删除后将无法恢复，确认删除？")
                        .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                        .setSubmitText("取消", R.color.text_content)
                        .setCancelText("删除", R.color.red)
                        .setSubmit {
                            commonDialog.dismiss()
                        }
                        .setCancel{
                            commonDialog.dismiss()
                            // The checked ids are sent as one comma-joined string, and the item
                            // list is passed along so deleteResult can remove those cells.
                            mPresenter?.albumDelete(StringUtils.formatWithComma(mCommonAdapter.checkedItem), mCommonAdapter.checkedItemData)
                        }
                        .show(childFragmentManager, "delete")

            } else {
                setTitleRight(R.string.string_edit, R.color.selector_base_blue_color)
                mCommonAdapter.setEditMode(false, recyclerView)
            }
        }
    }

    /*---------------------------------增加监听---------------------------------*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Only an OK result carrying data for request code 26 is handled.
            if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val strList = Matisse.obtainPathResult(data)
                //清空空值,自动从上面插入
                if(!EmptyUtils.isEmpty(strList))
                    // Only non-empty paths are uploaded; the new images come back through
                    // resultIncrease.
                    mPresenter?.albumIncrease(returnPicture(strList))
            }
        }
    }

    /**
     * 清空图片不在集合
     */
    private fun returnPicture(strList:List<String>?):List<String>{
        val pictures = ArrayList<String>()
        // A null list yields an empty list, and blank paths are dropped.
        strList?.forEach {
            if(EmptyUtils.isNotEmpty(it))
                pictures.add(it)
        }
        return pictures
    }

    override fun resultIncrease(isSuccess: Boolean, imageStr: List<AlbumData>?) {
        if(isSuccess&&EmptyUtils.isNotEmpty(imageStr)){
            val list = ArrayList<AlbumMultiData>()
            imageStr?.forEach {
                list.add(AlbumMultiData(it, AlbumMultiData.TYPE_OTHER))
            }
            // Inserting at index 0 puts new photos first and keeps the add cell last.
            mCommonAdapter.addData(0, list)
        }
    }

    // Holds the disabled avatar button until setAvatarResult re-enables it.
    private var mAvatarButton: View? = null

    override fun setAvatarResult() {
        mAvatarButton?.isEnabled = true
    }

    /*---------------------------------删除监听---------------------------------*/
    override fun deleteResult(isSuccess: Boolean, albumList: List<AlbumMultiData>?) {
        if(isSuccess){
            // The checked ids and items are cleared only on success, so a failed delete keeps the
            // selection.
            removeItem(albumList)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
        }
    }
    /**
     * 移除Item
     */
    private fun removeItem(albumList: List<AlbumMultiData>?){
        albumList?.forEach {
            // The index is looked up again for each item, so earlier removals do not shift later
            // ones.
            remove(mCommonAdapter.data.indexOf(it))
        }
    }

    /**
     * 判断是否为Mine
     */
    private fun isMine():Boolean = EmptyUtils.isEmpty(mOid)

}
