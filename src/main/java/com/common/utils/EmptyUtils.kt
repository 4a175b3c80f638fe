/*
 * Treats null and zero-length strings, collections, maps and object arrays as empty; any other
 * value, including primitive arrays such as IntArray, counts as non-empty.
 */
package com.common.utils

/**
 * 判空：null、空字符串、空集合、空Map、空数组
 */
object EmptyUtils {

    fun isEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> true
            is CharSequence -> obj.isEmpty()
            is Collection<*> -> obj.isEmpty()
            is Map<*, *> -> obj.isEmpty()
            is Array<*> -> obj.isEmpty()
            else -> false
        }
    }

    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
