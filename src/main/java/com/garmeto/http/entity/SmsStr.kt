/*
 * Pairs a color string with a name, and implements java.io.Serializable.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class SmsStr(val color:String,val name:String):
    Serializable
