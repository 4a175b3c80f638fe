/*
 * Pairs an album entry, possibly null, with a type for multi-type lists.
 */
package com.garmeto.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class AlbumMultiData(var data: AlbumData?, var type: Int) : MultiItemEntity {
    companion object {
        const val TYPE_OTHER = 0
        const val TYPE_ADD = 1
    }

    /**
     * The multi-type adapter reads this value to pick each item's layout.
     */
    override fun getItemType(): Int {
        return type
    }
}
