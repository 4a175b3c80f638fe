/*
 * Shows the image views supplied by a NineImageAdapter. Assigning the adapter returns old views to
 * the pool, reuses or creates up to nine views, and requests layout. onMeasure then fixes the
 * column count and cell size that onLayout uses to place children. One image uses the size from
 * setSingleImageSize when its width is positive; otherwise it goes through the grid path.
 */
package com.garmeto.widget.ninegrid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garmeto.R

/**
 * Grid of up to nine images: one image at the single-image size, four in two columns, otherwise
 * three columns of square cells. Image views are reused through a SimpleWeakObjectPool.
 */
class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The same gap is used between columns and between rows.
     */
    private val mGap = resources.getDimensionPixelSize(R.dimen.dp_4)
    private var mSingleWidth = 0
    private var mSingleHeight = 0
    private var mColumns = 3
    private var mCellSize = 0
    /**
     * Capacity nine matches the most views the grid shows at once.
     */
    private val mPool = SimpleWeakObjectPool<ImageView>(MAX_COUNT)
    private val mImageViews = ArrayList<ImageView>()
    private var mListener: OnImageClickListener? = null

    /**
     * The views currently shown, in url order.
     */
    val imageViews: List<ImageView>
        get() = mImageViews

    var adapter: NineImageAdapter? = null
        set(value) {
            field = value
            // Old views go back to the pool before the list and the children are cleared, so the
            // loop below can reuse them.
            for (imageView in mImageViews) {
                mPool.put(imageView)
            }
            mImageViews.clear()
            removeAllViews()
            // A null adapter gives no views; an adapter with 12 items shows only the first nine.
            val count = Math.min(value?.getCount() ?: 0, MAX_COUNT)
            for (i in 0 until count) {
                // count is above 0 only when value is non-null, so value is set here. A null from
                // the pool means the adapter makes a new view.
                val imageView = mPool.get() ?: value!!.createImageView()
                // Each view captures its own index i, and the listener is read at click time, so
                // it may be set after the adapter.
                imageView.setOnClickListener { v -> mListener?.onImageClick(i, v) }
                value!!.bindImage(imageView, i)
                mImageViews.add(imageView)
                addView(imageView)
            }
            requestLayout()
        }

    fun setSingleImageSize(width: Int, height: Int) {
        mSingleWidth = width
        mSingleHeight = height
    }

    fun setOnImageClickListener(listener: OnImageClickListener) {
        mListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val count = mImageViews.size
        var height = 0
        // The single-image path needs a positive width from setSingleImageSize. The width is
        // capped at the space available, while the height is used as given.
        if (count == 1 && mSingleWidth > 0) {
            val singleWidth = Math.min(mSingleWidth, width)
            mCellSize = singleWidth
            mImageViews[0].measure(MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mSingleHeight, MeasureSpec.EXACTLY))
            height = mSingleHeight
        } else if (count > 0) {
            mColumns = if (count == 4) 2 else 3
            // The cell is always a third of the width less two gaps, even for four images in two
            // columns; width 300 and gap 8 give (300 - 16) / 3 = 94.
            mCellSize = (width - mGap * 2) / 3
            // Rounds up: five images in three columns give (5 + 2) / 3 = 2 rows.
            val rows = (count + mColumns - 1) / mColumns
            val spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY)
            for (imageView in mImageViews) imageView.measure(spec, spec)
            // Two rows of 94 with gap 8 give 2 * 94 + 8 = 196.
            height = rows * mCellSize + (rows - 1) * mGap
        }
        // The width is always the full given size; with no images the height is only the padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = mImageViews.size
        if (count == 1 && mSingleWidth > 0) {
            val child = mImageViews[0]
            // The single image sits at the top-left corner at its measured size.
            child.layout(paddingLeft, paddingTop, paddingLeft + child.measuredWidth, paddingTop + child.measuredHeight)
            return
        }
        for (i in 0 until count) {
            // Row-major placement: i = 4 with three columns is column 1, row 1; with cell 94 and
            // gap 8, left = paddingLeft + 102.
            val left = paddingLeft + (i % mColumns) * (mCellSize + mGap)
            val top = paddingTop + (i / mColumns) * (mCellSize + mGap)
            mImageViews[i].layout(left, top, left + mCellSize, top + mCellSize)
        }
    }

    fun interface OnImageClickListener {
        fun onImageClick(position: Int, view: View)
    }

    companion object {
        private const val MAX_COUNT = 9
    }
}
