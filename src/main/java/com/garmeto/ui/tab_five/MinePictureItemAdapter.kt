/*
 * Binds a grid of album photos with two tile types: an add-photo tile with no data, and a square
 * photo tile one third of the usable screen width. Photo tiles show the review status and the
 * set-avatar button only in the user's own album. In edit mode every photo except the current
 * avatar shows a checkbox. Checking a box records the photo in checkedItem as an id and in
 * checkedItemData as an item, and the two lists change together. setEditMode flips the mode and
 * updates checkboxes already on screen, while tiles bound later read isEditMode in convert.
 */
package com.garmeto.ui.tab_five

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.entity.AlbumMultiData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader

/**
 * description:用户照片item Adapter
 */
class MinePictureItemAdapter(mActivity: BaseActivity, val isMine: Boolean) : BaseMultiItemQuickAdapter<AlbumMultiData, BaseViewHolder>(null) {

    //是否是编辑模式
    private var isEditMode = false

    //头像的位置
    private var mAvatarPos = -1

    //选中的数据
    var checkedItem = arrayListOf<String>()
    /**
     * Holds the same selections as checkedItem, as items rather than ids. The checkbox listener
     * adds to and removes from both lists together and skips photos with an empty id.
     */
    var checkedItemData = arrayListOf<AlbumMultiData>()

    //item的尺寸
    private var itemSize = 0f

    init {
        //动态计算item的大小
        val totalWidth = ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(8f)
        // For example, a 1080 px screen with 8 dp = 24 px gives (1080 - 24) / 3 = 352 px per tile;
        // the value is truncated with toInt when applied.
        itemSize = totalWidth / 3

        // The add-photo tile needs no binding.
        addItemType(AlbumMultiData.TYPE_ADD, R.layout.item_list_user_add_picture)
        addItemType(AlbumMultiData.TYPE_OTHER, R.layout.item_list_user_picture)
    }

    override fun convert(helper: BaseViewHolder?, item: AlbumMultiData?) {
        val data = item?.data
        helper?.run {
            when (this.itemViewType) {
            //添加照片
                AlbumMultiData.TYPE_ADD -> {

                }
            //展示相册照片
                else -> {
                    val ivPicture = this.getView<SelectableRoundedImageView>(R.id.iv_picture)
                    //动态计算尺寸
                    ivPicture.layoutParams.width = itemSize.toInt()
                    ivPicture.layoutParams.height = itemSize.toInt()
                    val viewCheck = this.getView<AppCompatCheckBox>(R.id.view_check)
                    data?.run {
                        //如果是设置头像
                        if (isphoto == "1") {
                            // Records the layout position of the photo marked isphoto == "1" when
                            // that photo is bound.
                            mAvatarPos = layoutPosition
                        }
                        //如果是自己的相册,需要显示审核状态
                        if (isMine) {
                            //隐藏设置自定义头像按钮
                            setGone(R.id.iv_set_avatar, isphoto != "1")
                            // The status number is used as an index into
                            // PictureStatusType.values(), so it must fall within the enum's range.
                            setText(com.project.jshl.R.id.tv_name, StatusBean.PictureStatusType.values()[getStatusNum()].str)
                        } else {
                            // In other users' albums both the set-avatar button and the status
                            // text are hidden.
                            setGone(R.id.iv_set_avatar, false)
                            setGone(com.project.jshl.R.id.tv_name, false)
                        }
                        //加载图片
                        ImageLoader.loadNormal(ivPicture, img, itemSize, itemSize, R.mipmap.imageloader_default)
                        //如果是编辑模式,显示选择框
                        ViewUtils.setViewVisible(this@MinePictureItemAdapter.isEditMode && this@run.isphoto != "1", viewCheck)

                    }
                    //监听选中
                    viewCheck.let {
                        // Re-registered on every bind so a recycled checkbox updates the item it
                        // now shows; the check mark is reset to this item's selection first, with
                        // no listener so the earlier item's selection is kept.
                        it.setOnCheckedChangeListener(null)
                        it.isChecked = checkedItemData.contains(item)
                        it.setOnCheckedChangeListener { buttonView, isChecked ->
                            val checkId = data?.id ?: ""
                            if (isChecked) {
                                // The id check and contains check keep each photo in the lists at
                                // most once and leave out photos with no id.
                                if (EmptyUtils.isNotEmpty(checkId) && !checkedItemData.contains(item)) {
                                    checkedItem.add(checkId)
                                    checkedItemData.add(item!!)
                                }
                            } else {
                                if (EmptyUtils.isNotEmpty(checkId) && checkedItemData.contains(item)) {
                                    checkedItem.remove(checkId)
                                    checkedItemData.remove(item!!)
                                }
                            }

                        }
                    }
                    // Registers the set-avatar button as a child view, so taps on it reach the
                    // adapter's item-child click listener instead of the item click.
                    this@run.addOnClickListener(R.id.iv_set_avatar)
                }
            }
        }
    }

    /**
     * 更新编辑模式
     */
    fun setEditMode(isEdit: Boolean, recyclerView: RecyclerView) {
        isEditMode = isEdit
        for (i in 0 until this.data.size - 1) {
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            // Those positions are skipped here and pick up the new mode from convert when they are
            // next bound.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            if (viewHolder != null) {
                val view = (viewHolder as BaseViewHolder).getView<AppCompatCheckBox>(R.id.view_check)
                if (view != null) {
                    val data = data[i]?.data
                    // The avatar photo's checkbox is left untouched, matching convert, which never
                    // shows it.
                    if (data?.isphoto != "1") {
                        ViewUtils.setViewVisible(isEdit, view)
                    }
                }
            }
        }
    }

    fun getEditMode(): Boolean = isEditMode

}
