/*
 * Function object that maps an alarm to its integer id.
 */
package com.belrelix.alarm

private object AlarmIdSelector : (Alarm) -> Int {
    override fun invoke(alarm: Alarm): Int = alarm.id
}
