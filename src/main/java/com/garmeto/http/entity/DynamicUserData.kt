/*
 * Holds a name, a photo, a mutable like state and a mutable count.
 */
package com.garmeto.http.entity

data class DynamicUserData(val name: String,
                           val photo: String,
                           var islike: Int,
                           var count: Int)
