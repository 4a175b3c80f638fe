/*
 * Wraps a single RecommentHelloData payload with result and tips strings.
 */
package com.garmeto.http.entity

data class RecommentHelloResponse(val data: RecommentHelloData, val result: String, val tips: String)
