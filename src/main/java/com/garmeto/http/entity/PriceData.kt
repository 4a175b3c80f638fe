/*
 * One priced entry; every field, counts and totals included, is a string.
 */
package com.garmeto.http.entity

data class PriceData(
        val attribute: String,
        val count: String,
        val id: String,
        val name: String,
        val price: String,
        val rname: String,
        val totalprice: String
)
