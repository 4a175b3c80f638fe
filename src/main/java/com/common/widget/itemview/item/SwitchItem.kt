/*
 * Adds a 51 x 31 dp switch after the title. SwitchImageView keeps a checked flag; setChecked
 * stores it and update moves the thumb to the end or the start and recolours the track. When no
 * resources are set, the track and thumb are drawn with GradientDrawables sized so the thumb fits
 * inside the padded track.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.common.widget.itemview.config.ConfigAttrs
import com.garmeto.R

/**
 * Mode.SWITCH：右侧开关；点击整行切换(由BaseItemLayout处理)
 */
class SwitchItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    val switchImageView = SwitchImageView(context, attrs.turnTrackResId, attrs.turnCircleResId)

    init {
        addView(switchImageView, LayoutParams(dp(51), dp(31)))
    }
}

/**
 * 开关：轨道为背景，圆钮开时在右、关时在左
 */
class SwitchImageView(context: Context, trackRes: Int, thumbRes: Int) : FrameLayout(context) {

    /**
     * Starts unchecked, so a new switch shows its thumb at the start.
     */
    private var checked = false
    private val thumb = ImageView(context)

    init {
        if (trackRes != 0) {
            setBackgroundResource(trackRes)
        } else {
            // The fallback track has no colour of its own; update sets it on every state change.
            background = GradientDrawable().apply { cornerRadius = BaseItem.dp(16).toFloat() }
        }
        if (thumbRes != 0) {
            thumb.setImageResource(thumbRes)
        } else {
            // 27 dp is the 31 dp track height minus 2 dp padding at the top and bottom, so the
            // circle fits exactly.
            thumb.setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
                setSize(BaseItem.dp(27), BaseItem.dp(27))
            })
        }
        val padding = BaseItem.dp(2)
        setPadding(padding, padding, padding, padding)
        addView(thumb, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Must run after addView: update casts the thumb's layout params to
        // FrameLayout.LayoutParams, which exist only once the thumb is added.
        update()
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        update()
    }

    fun isCheck(): Boolean = checked

    private fun update() {
        (thumb.layoutParams as LayoutParams).gravity = (if (checked) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
        thumb.requestLayout()
        // Selected and activated follow the checked state, so a selector used as the track
        // resource can change with it.
        isSelected = checked
        isActivated = checked
        (background as? GradientDrawable)?.setColor(ContextCompat.getColor(context,
                if (checked) R.color.common_accent else R.color.common_switch_off))
    }
}
