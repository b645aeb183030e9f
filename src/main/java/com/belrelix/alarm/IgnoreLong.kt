/*
 * Accepts a Long and discards it, doing nothing at all.
 */
package com.belrelix.alarm

internal object IgnoreLong : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
