/*
 * Section list entry: one constructor builds a header row, the other wraps a RecommendData item.
 */
package com.garmeto.http.entity

import com.chad.library.adapter.base.entity.SectionEntity

class RecommendSectionData : SectionEntity<RecommendData> {

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
    constructor(t: RecommendData?) : super(t) {}

}
