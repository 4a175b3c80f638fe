/*
 * Serializable recommendation record whose age and city are private and are read through the
 * formatted getters below.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils

import java.io.Serializable

data class RecommendData(private val age: String,
                         private val city: String,
                         val id: String,
                         val name: String,
                         val photo: String,
                    val vip: String
) : Serializable{

    val ageStr: String get() {
        // An empty age yields an empty string, so no dangling suffix or spacing appears.
        return if (EmptyUtils.isNotEmpty(age)) "${age}岁,   " else "";
    }

    val cityStr: String get() {
        return if (EmptyUtils.isNotEmpty(city)) city else "";
    }
}
