/*
 * Shows a user's avatar, name, online text, a VIP badge, an attention button and a horizontal
 * strip of album thumbnails, all inflated from one layout into this ConstraintLayout. Construction
 * wires up the views and the thumbnail adapter. A host then calls one of the two bindData
 * overloads, and each one passes the album list through setImageList before filling the profile
 * fields. setImageList stores the fragment first, because the thumbnail count is worked out from
 * that fragment's activity width and the same fragment opens the album list on click.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.Album
import com.garmeto.http.entity.PersonDetailData
import com.garmeto.http.entity.UserInfoData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_five.MinePictureListFragment
import com.garmeto.ui.tabcommon.PictureMineItemAdapter

class UserPictureView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mContext: Context
    /**
     * Set on each setImageList call; calculateItemSize dereferences its activity with !!, so it
     * must be assigned before the thumbnail count is computed.
     */
    private var mFragment : BaseViewFragment? = null
    private var ivAvatar: ImageView ?= null
    private var tvAvatarState: TextView?= null
    private var tvName: TextView ?= null
    private var tvOnline: TextView ?= null
    private var tvAttention:TextView ?= null
    private var rvPicture: RecyclerView ?= null
    private var certifyView : CertifyTypesView ?= null
    private var pictureAdapter: PictureMineItemAdapter?= null
    init {
        initView(context)
    }
    private fun initView(context: Context?){
        // The constructor accepts a nullable context, but a null one fails here.
        mContext = context!!
        val rootView : View = inflate(context, R.layout.include_person_detail_picture, this)
        ivAvatar = rootView.findViewById<ImageView>(R.id.upv_iv_avatar)
        tvAvatarState = rootView.findViewById<TextView>(R.id.upv_tv_state)
        tvName = rootView.findViewById<TextView>(R.id.upv_tv_name)
        tvOnline = rootView.findViewById<TextView>(R.id.upv_tv_online)

        tvAttention = rootView.findViewById<TextView>(R.id.upv_tv_attention)
        rvPicture = rootView.findViewById<RecyclerView>(R.id.upv_rv_picture)

        certifyView     = rootView.findViewById<CertifyTypesView>(com.project.jshl.R.id.view_certify_type)

        if (rvPicture != null){
             rvPicture!!.layoutManager = LinearLayoutManager(mContext ,RecyclerView.HORIZONTAL, false)
        }
        pictureAdapter = PictureMineItemAdapter(R.layout.item_list_picture_mine)
        // Adds a 4dp gap to the right of every thumbnail.
        rvPicture?.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.right = ViewUtils.dp2px(4f).toInt()
            }
        })
        pictureAdapter?.bindToRecyclerView(rvPicture)
    }

    /**
     * 在头像下面有无关注按钮
     * @param atten true 显示  false 不显示
     */
    private fun hasAttentionFun(atten : Boolean){
        if (tvAttention != null) {
            ViewUtils.setViewVisible(atten, tvAttention!!)
        }
    }

    /**
     * @param result 图集集合
     * @param oid  用户id,为空代表自己的界面
     */
    private fun setImageList(result: List<Album> ?, oid: String, fragment: BaseViewFragment?){
        // An empty oid means the current user's own page, which gets an extra add button and one
        // fewer thumbnail.
        var isMine = false
        if (EmptyUtils.isEmpty(oid)){
            isMine = true
        }
        // Must come before calculateItemSize on the next line, which reads this fragment's
        // activity.
        mFragment = fragment
        // Caps the thumbnails at the number that fits on screen; a null list gives 0.
        val size  = Math.min(calculateItemSize(isMine), result?.size ?: 0)
        val mData = if (EmptyUtils.isEmpty(result) ){
            mutableListOf<Album>()
        } else {
            getItemForList(result!!, size)
        }
        //自己多一个添加按钮
        if (isMine){
            // An Album built from an empty value serves as the trailing add-button item.
            mData.add(Album(""))
        }

        //图集如果大于设置size,显示更多
        val pictureSize =  if((result?.size ?: 0) > mData.size){
             (result?.size ?: -1)
        }else{
             0
        }
        pictureAdapter?.setAdapterType(isMine,pictureSize)
        pictureAdapter?.setNewData(mData)
        //图集点击
        pictureAdapter?.setOnItemClickListener { _, _, _ ->
            if (isMine){
                mFragment?.start(MinePictureListFragment())
            }else{
                mFragment?.start(MinePictureListFragment.instance(oid))
            }
        }
    }

    /**
     * Copies the first count albums; a list shorter than count would give an empty result, but
     * setImageList passes a count no larger than the list size.
     */
    private fun getItemForList(result: List<Album>, count : Int ):MutableList<Album>{
        val mData = mutableListOf<Album>()
        if (result.size >= count){
            for (index in 0 until count){
                mData.add(result[index])
            }
        }
        return mData
    }


    /**
     * 计算显示头像不查看更多个数
     */
    private fun calculateItemSize(mine : Boolean): Int {
        // Example: a 1080px screen at density 3 gives (1080 - 444) / 129 = 4.93, truncated to 4,
        // then 3 on the user's own page to leave room for the add button. Throws if the fragment
        // or its activity is null.
        val screenWidth = ViewUtils.getScreenWidth(mFragment?.activity!!)
        val marginLayout = ViewUtils.dp2px(148f)
        val picItemWidth = ViewUtils.dp2px(43f)
        var itemSize = ((screenWidth - marginLayout) / picItemWidth).toInt()
        if (mine){
            itemSize -= 1
        }
        return itemSize
    }


    /**
     * 设置头像
     */
    private fun setAvatar(avatar : String?){
        // Requests a 100dp square image, with the default picture as a placeholder.
        val size = ViewUtils.dp2px(100f)
        ImageLoader.loadNormal(ivAvatar!!, avatar, size, size, R.mipmap.image_default)
    }


    /**
     * 设置personData ,personDetail 用户信息以及图集
     */
    fun bindData(userInfoData: UserInfoData ? ,fragment: BaseViewFragment){
        // Always passes an empty oid, so this overload treats the data as the current user's own
        // page and keeps the attention button hidden.
        hasAttentionFun(false)
        setImageList(userInfoData?.album, "", fragment = fragment)
        if (userInfoData != null) {
            setAvatar(userInfoData.photo)
            tvName?.text = StringUtils.nullToStr(userInfoData.name)
            tvOnline?.text = userInfoData.userInfo
            if (userInfoData.vip == "1"){
                certifyView?.addIcon(StatusBean.CertifyType.PLUS,certifyView!!)
            }
            // Avatar review state: "1" shows a label on a translucent dark background, "3" shows a
            // failure label on red, and "2" hides the label; any other value leaves the label as
            // it was.
            when (userInfoData.photo_status) {
                "1" -> {
                    ViewUtils.setViewVisible(true, tvAvatarState)
                    tvAvatarState?.text = "审核中"
                    tvAvatarState?.setBackgroundColor(Color.parseColor("#a0000000"))
                }
                "2" -> {
                    ViewUtils.setViewVisible(false, tvAvatarState)
                }
                "3" -> {
                    ViewUtils.setViewVisible(true, tvAvatarState)
                    tvAvatarState?.text = "审核失败"
                    tvAvatarState?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red))
                }
            }
        }
    }
    /**
     * 设置personData ,personDetail 用户信息以及图集
     */
    fun bindData(userInfoData: PersonDetailData?,fragment: BaseViewFragment){
        val list = userInfoData?.album

        // A missing id also gives an empty oid, which makes setImageList treat the page as the
        // user's own.
        setImageList(list, userInfoData?.id ?: "", fragment = fragment)
        if (userInfoData != null) {
            setAvatar(userInfoData.photo)
            // The attention button shows only when the profile id differs from the logged-in
            // user's id.
            if (userInfoData.id != DataCenter.instance.getUid() ){//自己的界面不显示关注按钮
                hasAttentionFun(true)
            } else {
                hasAttentionFun(false)
            }
            if (userInfoData.vip == "1"){
                certifyView?.addIcon(StatusBean.CertifyType.PLUS,certifyView!!)
            }
            tvName?.text = StringUtils.nullToStr(userInfoData.name)
            // The real online text is shown only to a logged-in VIP; other users see a prompt with
            // a right arrow icon.
            if (DataCenter.instance.isLogin && DataCenter.instance.getIsVip()) {
                tvOnline?.text = userInfoData.online
            } else {
                tvOnline?.text = "查看在线情况"
                val drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_right_white)
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to 7x12dp first.
                drawable?.setBounds(0, 0, ViewUtils.dp2px(7F).toInt(), ViewUtils.dp2px(12F).toInt())
                tvOnline?.setCompoundDrawables(null, null, drawable, null)
            }
            // An islike value of 1 marks the profile as followed; any other value gives the
            // not-followed style.
            setAttentionState(userInfoData.islike == 1)
        }
    }

    /**
     * Switches the attention button between the followed background and text and the not-followed
     * ones; it is public so hosts can update the button without rebinding.
     */
    fun setAttentionState(isAttention: Boolean) {
        if (isAttention) {
            tvAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.shape_r_2_alpha_white)
            tvAttention?.text = mContext.getString(R.string.string_btn_not_attention)
        } else {
            tvAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.selector_frame_r_2_white)
            tvAttention?.text = mContext.getString(R.string.string_btn_attention)
        }
    }

    /**
     * Exposes the attention view itself, so the host can attach click handling.
     */
    val attention get() = tvAttention

    val onlineState get() = tvOnline
}
