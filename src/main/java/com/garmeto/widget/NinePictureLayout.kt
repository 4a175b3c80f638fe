/*
 * Shows either one large image or a grid of smaller images inside a RelativeLayout, and forwards
 * taps on them to mChildViewClickListener. Each set...Urls method stores its URL or URLs, fixes
 * mContentType and calls initChildView. initChildView creates ImageViews, places them with fixed
 * sizes and margins, starts loading through ImageLoader and attaches click handlers. Children are
 * only appended there, so clear() has to run before the same instance shows new content. mIsDebug
 * is read while the views are built, but the listener is only read when a tap arrives.
 */
package com.garmeto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader

/**
 * 类描述：九宫格图片控件：单张大图或多张小图
 */
class NinePictureLayout:RelativeLayout {

    /**
     * 图片展示的类型（用于区别显示视图）
     */
    enum class ContentType {
        BIG_PIC,// 一张图
        BIG_GIF,// 一张gif
        SMALL_FOUR,// 多张图4张
        SMALL_PICS,// 多张图
        SMALL_GIF// 多张gif
    }

    /**
     * initChildView reads this to pick a branch, and each set...Urls method overwrites it before
     * building.
     */
    private var mContentType = ContentType.BIG_PIC // 当前展示的类型
    private var mBigPicUrl: String? = null // 大图的url
    private var mSmallPicUrls: MutableList<String>? = null // 小图的url

    /**
     * This is the cell size for the single-image branch; the other three sizes are read from
     * dimension resources when the view is constructed.
     */
    private var mDim212Px = ViewUtils.dp2px(212f)
    private var mDim170Px = resources.getDimension(R.dimen.dp_170)
    private var mDim112Px = resources.getDimension(R.dimen.dp_112)
    private var mDim4Px = resources.getDimension(R.dimen.dp_4)

    var mChildViewClickListener: ChildViewClickListener? = null
    /**
     * It takes effect only if set before a setter runs; when true, each ImageView gets the
     * placeholder drawable before loading starts.
     */
    var mIsDebug = false // 设置是否是debug： debug时预先设置默认图片

    interface ChildViewClickListener {
        /**
         * This class always passes 0 for height and width; urls holds the one big URL, or is empty
         * when that URL is null.
         */
        fun onBigPicClick(view: View, urls: MutableList<String>, views: List<View>, height: Int, width: Int)

        /**
         * position indexes into urls and views; both calls in this class pass null for coverList.
         */
        fun onSmallPicClick(view: View, urls: MutableList<String>, position: Int, views: List<View>, coverList: MutableList<String>?)
    }


    constructor(context: Context?):this(context,null){

    }

    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0){

    }
    /**
     * No children are built on construction, so the layout stays empty until a set...Urls method
     * runs.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

    }

    /**
     * This only stores the type and does not rebuild the children; the next set...Urls call
     * overwrites it.
     */
    fun setContentType(contentType: ContentType) {
        mContentType = contentType
    }

    fun setBigPicUrl(bigPicUrl: String?) {
        this.mContentType = ContentType.BIG_PIC
        this.mBigPicUrl = bigPicUrl
        initChildView()
    }

    fun setSmallFourUrls(smallPicUrls: MutableList<String>?) {
        mContentType = ContentType.SMALL_FOUR
        mSmallPicUrls = smallPicUrls
        initChildView()
    }

    fun setSmallPicUrls(smallPicUrls: MutableList<String>?) {
        this.mContentType = ContentType.SMALL_PICS
        this.mSmallPicUrls = smallPicUrls
        initChildView()
    }

    /**
     * Children for the current type are appended without removing earlier ones, so two setter
     * calls without clear() in between leave both sets stacked.
     */
    private fun initChildView() {
        when (mContentType) {
            ContentType.BIG_PIC, ContentType.BIG_GIF -> {

                val imageViewBig = ImageView(context)
                imageViewBig.visibility = VISIBLE
                imageViewBig.scaleType = ImageView.ScaleType.CENTER_CROP
                // The view is added before the cast because RelativeLayout supplies its own
                // LayoutParams on add when none are set; read before adding, layoutParams would be
                // null.
                addView(imageViewBig)
                val layoutParams = imageViewBig.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = mDim212Px.toInt()
                layoutParams.height = mDim212Px.toInt()
                imageViewBig.layoutParams = layoutParams

                if (mIsDebug) {
                    imageViewBig.setImageResource(R.mipmap.imageloader_default);
                }
                // This is called even when mBigPicUrl is null, with the placeholder resource as
                // the last argument.
                ImageLoader.loadNormal(imageViewBig, mBigPicUrl, mDim212Px, mDim212Px, R.mipmap.imageloader_default)

                val urls = ArrayList<String>()
                // A null big URL adds none, so a tap passes an empty list.
                mBigPicUrl?.let { urls.add(it) }

                val views = mutableListOf<View>()
                views.add(imageViewBig)
                imageViewBig.setOnClickListener(object :View.OnClickListener{

                    override fun onClick(v: View) {
                        mChildViewClickListener?.onBigPicClick(v, urls, views, 0, 0)
                    }

                })

            }
            ContentType.SMALL_PICS,
            ContentType.SMALL_GIF -> {
                // A null list adds no children, and an empty list adds none either because the
                // loop has no indices.
                if (mSmallPicUrls != null) {
                    // Every tap handler of this build shares this list, so by the time a tap
                    // arrives it holds all cells in index order.
                    val smallViews = mutableListOf<ImageView>()
                    for (i in mSmallPicUrls!!.indices) {

                        val imageViewSmall = ImageView(context)
                        imageViewSmall.scaleType = ImageView.ScaleType.CENTER_CROP
                         addView(imageViewSmall)

                        val layoutParams = imageViewSmall.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.width = mDim112Px.toInt()
                        layoutParams.height = mDim112Px.toInt()
                        // The grid has three columns: column i % 3 and row i / 3, each step being
                        // one cell plus the gap. For i = 4 both margins are 1 × (dp_112 + dp_4),
                        // which places the cell in the middle of the second row.
                        layoutParams.leftMargin = (i % 3 * (mDim112Px + mDim4Px)).toInt()
                        layoutParams.topMargin = (i / 3 * (mDim112Px + mDim4Px)).toInt()
                        imageViewSmall.layoutParams = layoutParams

                        smallViews.add(imageViewSmall)

                        if (mIsDebug) {
                            imageViewSmall.setImageResource(R.mipmap.imageloader_default);
                        }



                        ImageLoader.loadNormal(imageViewSmall, mSmallPicUrls!!.get(i), mDim112Px, mDim112Px, R.mipmap.imageloader_default)

                        imageViewSmall.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View) {
                                // The URL list is read from the field at tap time, while i is
                                // captured separately for each cell.
                                mChildViewClickListener?.onSmallPicClick(v, mSmallPicUrls!!, i, smallViews, null)
                            }

                        })
                    }
                }
            }
            ContentType.SMALL_FOUR -> {
                if (mSmallPicUrls != null) {

                    val smallViews = mutableListOf<ImageView>()
                    for (i in mSmallPicUrls!!.indices) {

                        val imageViewSmall = ImageView(context)
                        imageViewSmall.scaleType = ImageView.ScaleType.CENTER_CROP
                        addView(imageViewSmall)

                        val layoutParams = imageViewSmall.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.width = mDim170Px.toInt()
                        layoutParams.height = mDim170Px.toInt()
                        // The grid has two columns of dp_170 cells: i = 3 gives column 1, row 1,
                        // the bottom-right of a four-cell square, and a fifth URL would start a
                        // third row.
                        layoutParams.leftMargin = (i % 2 * (mDim170Px + mDim4Px)).toInt()
                        layoutParams.topMargin = (i / 2 * (mDim170Px + mDim4Px)).toInt()
                        imageViewSmall.layoutParams = layoutParams

                        smallViews.add(imageViewSmall)

                        if (mIsDebug) {
                            imageViewSmall.setImageResource(R.mipmap.imageloader_default);
                        }


                        ImageLoader.loadNormal(imageViewSmall, mSmallPicUrls!!.get(i), mDim170Px, mDim170Px, R.mipmap.imageloader_default)

                        imageViewSmall.setOnClickListener(object :View.OnClickListener{
                            override  fun onClick( v: View) {
                                mChildViewClickListener?.onSmallPicClick(v, mSmallPicUrls!!, i, smallViews, null)
                            }

                        })

                    }

                }
            }
        }
    }

    /**
     * 清除子视图
     */
    fun clear() {
        // Call this before showing new content, since initChildView only appends.
        removeAllViews()
    }
}
