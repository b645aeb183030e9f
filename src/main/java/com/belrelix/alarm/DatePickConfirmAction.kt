/*
 * Confirms a date picker: a selected date goes to onPick and the picker is dismissed in every
 * case.
 */
package com.belrelix.alarm

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class DatePickConfirmAction(
    private val st: DatePickerState,
    private val onDismiss: () -> Unit,
    private val onPick: (LocalDate) -> Unit
) : () -> Unit {
    override fun invoke() {
        st.selectedDateMillis?.let {
            // Integer division by milliseconds per day gives the epoch day, e.g. 86_400_000
            // becomes 1970-01-02.
            onPick(LocalDate.ofEpochDay(it / 86_400_000L))
        }
        onDismiss()
    }
}
