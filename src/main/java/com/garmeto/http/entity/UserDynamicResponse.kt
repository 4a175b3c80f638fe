/*
 * Holds a user dynamic payload alongside the result and tips strings.
 */
package com.garmeto.http.entity

data class UserDynamicResponse(val data: UserDynamicData, val result: String, val tips: String)
