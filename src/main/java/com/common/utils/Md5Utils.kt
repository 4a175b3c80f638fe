/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 uppercase hex digits; null hashes as the
 * empty string.
 */
package com.common.utils

import java.security.MessageDigest

object Md5Utils {

    /**
     * 32位大写MD5
     */
    fun getMd5Code(s: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.orEmpty().toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02X", it) }
    }
}
