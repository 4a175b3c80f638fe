package com.garmeto.http.entity

/**
 * Holds configuration values as non-nullable fields, so every value, including the Int
 * code_status, must be supplied on construction; all are reassignable except privacy_url, which
 * stays fixed once the object exists.
 */
data class ConfigData constructor(
    var isweixin: String,
    var app_status: String,
    var app_url: String,
    var sale_url: String,
    /** 关于我们 */
    var about_url: String,
    /** 常见问题 */
    var problem_url: String,
    /** 用户协议 */
    var agreement_url: String,
    /** 行为规范 */
    var behavior_url: String,
    var qq: String,
    var code_status: Int,
    var service_tel: String,
    var service_im: String,
    var service_time: String,
    var ison: String,
    var help_url: String,
    var dy_url: String,
    /** 隐私政策 */
    val privacy_url: String
)
