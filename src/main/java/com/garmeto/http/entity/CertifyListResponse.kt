/*
 * Pairs a list of CertifyListData items with result and tips strings.
 */
package com.garmeto.http.entity

data class CertifyListResponse(
    val data: List<CertifyListData>,
    val result: String,
    val tips: String,
)
