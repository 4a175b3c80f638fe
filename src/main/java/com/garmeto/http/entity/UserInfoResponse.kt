/*
 * Holds user info data alongside the same result and tips strings.
 */
package com.garmeto.http.entity

data class UserInfoResponse(val data: UserInfoData, val result: String, val tips: String)
