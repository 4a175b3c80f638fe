/*
 * Groups two LabelData lists, mylabel and syslabel, kept as separate fields.
 */
package com.garmeto.http.entity

data class LabelListData(
    val mylabel: List<LabelData>,
    val syslabel: List<LabelData>
)
