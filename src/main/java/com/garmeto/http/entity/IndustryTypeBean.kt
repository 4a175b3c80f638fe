/*
 * Groups two KeyValueBean lists, one for industry and one for occupation.
 */
package com.garmeto.http.entity

data class IndustryTypeBean(
    var industry: List<KeyValueBean>,
    var occupation: List<KeyValueBean>
)
