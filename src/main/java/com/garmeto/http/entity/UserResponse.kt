/*
 * Holds login data with result and tips strings, all declared var and so reassignable.
 */
package com.garmeto.http.entity

data class UserResponse(var result: String, var tips: String, var data: LoginData)
