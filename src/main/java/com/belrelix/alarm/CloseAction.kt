/*
 * Wraps the close callback as a function object and calls it unchanged.
 */
package com.belrelix.alarm

internal class CloseAction(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
