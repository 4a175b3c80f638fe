/*
 * Builds the header of a post detail screen by inflating an info layout into this LinearLayout and
 * filling it with the author's avatar, name, info line, topic, text, a vertical picture list and a
 * follow button. One bindData overload fills it from a DynamicData item. It also stores the
 * fragment that avatar clicks navigate through. The other overload fills it from a
 * DynamicDetailData response and uses whatever fragment is already stored. Both overloads send the
 * comment count to refreshCommentCount, which writes an external label and keeps
 * totalCommentCount. Tapping a picture opens a pager with the adapter's URL list and the item
 * views collected by getListAllViews.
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicDetailData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tabcommon.PictureItemAdapter

class DynamicTopDetailView : LinearLayout {
    private var tvTopicName: TextView? = null

    private var tvDescribe: TextView? = null

    private var rvPicture: RecyclerView? = null

    private var mAdapter: PictureItemAdapter? = null

    var ivAvatar: SelectableRoundedImageView? = null

    private var tvName: TextView? = null

    private var tvInformation: TextView? = null

    lateinit var btnAttention: Button

    private var viewCertifyType: CertifyTypesView? = null

    private lateinit var mContext: Context

    /**
     * Set only by the DynamicData overload of bindData; avatar clicks start PersonDetailFragment
     * through it, so they do nothing until that overload has run.
     */
    internal var mFragment: BaseViewFragment? = null

    /**
     * Avatar load size in pixels, 48dp converted in initView and passed as both width and height.
     */
    private var mImageSize: Float = 0.toFloat()

    /**
     * Last comment count parsed by refreshCommentCount; it changes only when the text passes
     * StringUtils.isNumber.
     */
    var totalCommentCount: Int = 0

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so initView runs once for every instance however it
     * is created.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, before anything is inflated.
        mContext = context!!
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search that inflated tree.
        val view = ConstraintLayout.inflate(context, R.layout.include_dynamic_detail_info, this)
        tvTopicName = view.findViewById(R.id.tv_topic_name)
        tvDescribe = view.findViewById(R.id.tv_describe)
        rvPicture = view.findViewById(R.id.rv_picture)
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvName = view.findViewById(R.id.tv_name)
        viewCertifyType = view.findViewById(R.id.view_certify_type)
        tvInformation = view.findViewById(R.id.tv_information)
        btnAttention = view.findViewById(R.id.btn_attention)

        if (rvPicture != null) {
            rvPicture!!.isFocusable = false
        }
        if (rvPicture != null) {
            // Vertical scrolling is refused, so the picture list does not scroll by itself.
            val mLayoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvPicture!!.layoutManager = mLayoutManager
        }
        mAdapter = PictureItemAdapter(R.layout.item_list_picture_normal, -1f)
        if (mAdapter != null) {
            // Attaches the adapter to rvPicture, so setNewData in bindData updates the list
            // directly.
            mAdapter!!.bindToRecyclerView(rvPicture)
        }
        if (rvPicture != null) {
            // 8dp gap above every picture except the first one
            rvPicture!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    if (parent != null) {
                        // Position 0 returns before the offset is set; e.g. with three pictures
                        // only items 1 and 2 get the 8dp top gap.
                        if (parent.getChildAdapterPosition(view!!) == 0) return
                    }
                    if (outRect != null) {
                        outRect.top = ViewUtils.dp2px(8f).toInt()
                    }
                }
            })
        }
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, clickedView: View, position: Int) {
                    // The adapter's data is the img list given to setNewData, passed on as the URL
                    // list with the tapped position.
                    val imageInfo = mAdapter?.data
                    ImagePagerActivity.startImagePage(mContext, imageInfo as ArrayList<String>, position, getListAllViews())
                }
            })
        }
        mImageSize = ViewUtils.dp2px(48f)
    }

    /**
     * Collects the item views of all pictures currently in the adapter.
     */
    private fun getListAllViews(): ArrayList<View> {
        val list = mAdapter?.data
        val listViews = ArrayList<View>()
        val listHolder = ArrayList<BaseViewHolder>()
        // Holders are taken in adapter order, so view i in the result belongs to the same position
        // as URL i given to the pager.
        val size = list!!.size
        for (i in 0 until size) {
            listHolder.add(rvPicture?.findViewHolderForAdapterPosition(i) as BaseViewHolder)
        }
        for (holder in listHolder) {
            listViews.add(holder.itemView)
        }
        return listViews
    }

    fun bindData(data: DynamicData?, commentView: TextView?, fragment: BaseViewFragment) {
        mFragment = fragment
        if (data != null) {
            // The follow button is hidden when the post author's uid equals the signed-in uid from
            // DataCenter, and shown otherwise.
            if (data.uid == DataCenter.getInstance().uid) {
                ViewUtils.setViewVisible(false, btnAttention)
            } else {
                ViewUtils.setViewVisible(true, btnAttention)
            }
            ImageLoader.loadNormal(ivAvatar!!, data.photo,
                    mImageSize,
                    mImageSize,
                    R.mipmap.image_default)
            tvName?.text = StringUtils.nullToStr(data.name)
            // The three strings are joined with no separator, so any spacing has to come from the
            // values themselves.
            tvInformation?.text = data.ageStr + data.cityStr + data.addTimeStr
            tvDescribe?.text = StringUtils.nullToStr(data.content)
            // The description is hidden when content is empty, after its text is set.
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(data.content), tvDescribe)
            // Only the exact string "1" in vip adds the PLUS icon.
            if ("1" == data.vip) {
                viewCertifyType?.addIcon(StatusBean.CertifyType.PLUS, viewCertifyType!!)
            }
            refreshCommentCount(data.comment, commentView)
            // setNewData replaces the whole picture list; an empty img hides the list and leaves
            // the previous adapter data in place.
            if (EmptyUtils.isNotEmpty(data.img)) {
                mAdapter?.setNewData(data.img)
                ViewUtils.setViewVisible(true, rvPicture)
            } else {
                ViewUtils.setViewVisible(false, rvPicture)
            }
            // The listener captures data, so it opens the profile of the uid seen at bind time.
            ivAvatar?.setOnClickListener(object : OnOnceClickListener() {
                override fun onOnceClick(v: View?) {
                    mFragment?.start(PersonDetailFragment.instance(data.uid))
                }
            })
        }
    }

    fun bindData(data: DynamicDetailData?, commentView: TextView?) {
        if (data != null) {
            // The topic label is hidden when topic_title is empty.
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(data.topic_title), tvTopicName)
            tvTopicName?.text = StringUtils.nullToStr(data.topic_title)
            setAttentionState(data.user.getIsLike())
            val user = data.user
            if (user != null) {
                ImageLoader.loadNormal(ivAvatar!!, user.photo,
                        mImageSize,
                        mImageSize,
                        R.mipmap.image_default)
                tvInformation?.text = user.getAgeStr() + user.getCityStr() + data.addTimeStr
                tvName?.text = StringUtils.nullToStr(user.name)
                // The same "1" check as in the other overload, read from the nested user.
                if ("1" == user.vip) {
                    viewCertifyType?.addIcon(StatusBean.CertifyType.PLUS, viewCertifyType!!)
                }
                // The same self check as the other overload, comparing user.id instead of uid.
                if (user.id == DataCenter.getInstance().uid) {
                    ViewUtils.setViewVisible(false, btnAttention)
                } else {
                    ViewUtils.setViewVisible(true, btnAttention)
                }
            }
            tvDescribe?.text = StringUtils.nullToStr(data.content)
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(data.content), tvDescribe)
            refreshCommentCount(data.comment, commentView)
            if (EmptyUtils.isNotEmpty(data.img)) {
                mAdapter?.setNewData(data.img)
                ViewUtils.setViewVisible(true, rvPicture)
            } else {
                ViewUtils.setViewVisible(false, rvPicture)
            }
            ivAvatar?.setOnClickListener(object : OnOnceClickListener() {
                override fun onOnceClick(v: View?) {
                    // Uses the fragment stored by the DynamicData overload; this overload never
                    // sets mFragment.
                    mFragment?.start(PersonDetailFragment.instance(data.user.id))
                }
            })
        }
    }

    /**
     * 设置是否已经关注
     *
     * @param isAttention 是否已经关注
     */
    fun setAttentionState(isAttention: Boolean) {
        // true gives the gray background with the not-attention string; false gives the
        // blue-orange background with the attention string.
        if (isAttention) {
            btnAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_gray)
            btnAttention?.text = mContext.getString(R.string.string_btn_not_attention)
        } else {
            btnAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_blue_orange)
            btnAttention?.text = mContext.getString(R.string.string_btn_attention)
        }
    }

    /**
     * 刷新评论条数
     */
    fun refreshCommentCount(count: String, tvCommentNum: TextView?) {
        var num = StringUtils.nullToStr(count)
        // A count of "0" is cleared, so the label reads "评论" with no number instead of "评论0".
        if ("0" == num) {
            num = ""
        }
        if (StringUtils.isNumber(num)) {
            // For example, "12" sets totalCommentCount to 12 and the label to "评论12"; text that
            // fails isNumber is shown as it is and leaves the total unchanged.
            totalCommentCount = Integer.parseInt(num)
        }
        tvCommentNum?.text = "评论$num"
    }
}
