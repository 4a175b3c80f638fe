/*
 * Combines mutable result and tips strings with a StatusData payload.
 */
package com.garmeto.http.entity

data class StatusResponse(var result: String, var tips: String, var data: StatusData)
