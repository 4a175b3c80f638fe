package com.common.widget.itemview.config

/**
 * 右侧文字的字号(sp)和颜色；color可以是颜色值，也可以是颜色资源id
 */
class TextStyle(val textSize: Int, val color: Int)
