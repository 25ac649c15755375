/*
 * Hashes UTF-8 text with SHA-256 and returns 64 lowercase hex characters.
 */
package com.pelrorel.api

import java.security.MessageDigest

object HashUtils {
    fun sha256(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString(separator = "") {
            "%02x".format(it)
        }
    }
}
