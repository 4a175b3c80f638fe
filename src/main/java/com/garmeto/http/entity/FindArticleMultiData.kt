/*
 * Pairs nullable article data with a type that a multi-item list adapter reads through
 * getItemType.
 */
package com.garmeto.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/***
 * 发现页面：文章
 */
class FindArticleMultiData(var data: FindData?, var type: Int) : MultiItemEntity {

    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_OTHER = 0
    }

}
