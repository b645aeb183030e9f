/*
 * Function object that does nothing when invoked, for places that need an action.
 */
package com.belrelix.alarm

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
