/*
 * Pairs a title with a nullable label list, and both stay reassignable after construction.
 */
package com.garmeto.http.entity

class UserLabelEntity(title: String, labels: List<String>?) {
    var title: String = ""
    var labels: List<String>? = null
    init {
        this.title = title
        this.labels = labels
    }
}
