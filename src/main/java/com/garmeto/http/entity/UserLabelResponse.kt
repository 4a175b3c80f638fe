/*
 * Holds a UserLabel payload alongside the result and tips strings.
 */
package com.garmeto.http.entity

data class UserLabelResponse(val data: UserLabel,val result: String,val tips: String)
