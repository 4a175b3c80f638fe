/*
 * Groups a label string with music, movie, book, motion and travel strings.
 */
package com.garmeto.http.entity

data class UserLabel(val label: String,val music: String,val movie:String,val book:String,val motion:String,val travel:String)
