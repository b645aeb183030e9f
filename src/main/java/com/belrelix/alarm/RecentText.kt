/*
 * Joins the entry's seconds, a pipe and its label, so 90 seconds labelled Tea gives "90|Tea".
 */
package com.belrelix.alarm

internal object RecentText : (Recent) -> String {
    override fun invoke(recent: Recent): String {
        return recent.sec.toString() + "|" + recent.label
    }
}
