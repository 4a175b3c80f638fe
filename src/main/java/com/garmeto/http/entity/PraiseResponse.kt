/*
 * Wraps a mutable PraiseData list together with result and tips strings.
 */
package com.garmeto.http.entity

data class PraiseResponse(val data: MutableList<PraiseData>, val result: String, val tips: String)
