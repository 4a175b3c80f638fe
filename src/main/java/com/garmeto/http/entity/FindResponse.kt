package com.garmeto.http.entity

/**
 * 发现页面：文章集合
 */
data class FindResponse(var result: String,
                        var tips: String,
                        var data: List<FindData>)
