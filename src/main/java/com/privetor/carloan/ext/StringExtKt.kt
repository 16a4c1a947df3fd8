/*
 * Treats null, blank text and the literal text null as empty text.
 */
package com.privetor.carloan.ext

fun String?.isNullOrEmptyText(): Boolean {
    return this == null || this.isBlank() || this == "null" || this == ""
}

fun String?.isNotNullOrEmptyText(): Boolean {
    return !isNullOrEmptyText()
}
