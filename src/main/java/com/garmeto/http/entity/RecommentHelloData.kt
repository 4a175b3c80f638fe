/*
 * Serializable payload with a description, a mutable isauto string, and two nullable RecommendData
 * lists.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class RecommentHelloData(val describe: String,
                              var isauto: String,
                              val one: MutableList<RecommendData>?,
                              val two: MutableList<RecommendData>?
                        ) : Serializable
