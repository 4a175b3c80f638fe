/*
 * Holds result, tips and a plain string payload, all mutable vars.
 */
package com.garmeto.http.entity

data class StringResponse(var result:String,var tips:String,var data:String)
