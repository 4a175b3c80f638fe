package com.common.widget.itemview.config

/**
 * 每一行的样式
 * PICTURE 右侧图片；TEXT_ARROW 右侧文字+箭头；ARROW 只有箭头；TEXT 右侧文字；CENTER_EDIT 输入框；
 * OTHER 使用setOtherView的View；RED_TEXT 居中红字；SWITCH 开关；DOUBLE_CHECK 男/女二选一
 */
enum class Mode {
    PICTURE, TEXT_ARROW, ARROW, TEXT, CENTER_EDIT, OTHER, RED_TEXT, SWITCH, DOUBLE_CHECK
}
