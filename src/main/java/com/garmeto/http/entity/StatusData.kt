/*
 * Holds one mutable status string, which can be reassigned after construction.
 */
package com.garmeto.http.entity

data class StatusData(var status: String)
