package com.garmeto.http.entity

/**
 * 发现页面：文章数据
 */
data class FindData(var id: String,
                    var img: String,
                    var type: String,
                    var vid: String,
                    var url: String)
