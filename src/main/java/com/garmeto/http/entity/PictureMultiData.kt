/*
 * Wraps a nullable string as a list item; getItemType returns type as given, such as TYPE_ADD or
 * TYPE_OTHER.
 */
package com.garmeto.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PictureMultiData(var data: String?,var type: Int) : MultiItemEntity {

    companion object {
        const val TYPE_OTHER = 0 // 普通类型
        const val TYPE_ADD = 1 // 添加类型
    }

    override fun getItemType(): Int {
        return type
    }

}
