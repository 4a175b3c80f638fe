/*
 * Wraps a nullable person as a list item whose view type is whatever was passed as type.
 */
package com.garmeto.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PersonMultiData(var data: PersonData?,var type: Int, var certifyType: Int = -1) : MultiItemEntity {

    companion object {
        const val TYPE_NORMAL = 0 // 普通类型
        const val TYPE_CERTIFY = 1 // 认证类型

        /**
         * certifyType defaults to -1, which matches neither certify constant.
         */
        const val CERTIFY_TYPE_REAL = 22 // 真实认证
        const val CERTIFY_TYPE_AVATAR = 33 // 头像认证
    }

    override fun getItemType(): Int {
        return type
    }
}
