package com.belrelix.alarm

internal object RecentText : (Recent) -> String {
    override fun invoke(it: Recent): String {
        // Joins seconds and label, e.g. 90 and "Tea" give "90|Tea".
        return it.sec.toString() + "|" + it.label
    }
}
