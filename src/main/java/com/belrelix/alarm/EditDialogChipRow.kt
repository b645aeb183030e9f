/*
 * Fills a lazy row with one IosChip per entry, shown selected when its RepeatType equals the
 * edited alarm's type.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class EditDialogChipRow(
    private val chips: List<Pair<RepeatType, String>>,
    private val alarmState: MutableState<Alarm>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(chips.size) { index ->
            val chip = chips[index]
            val sel = editAlarm(alarmState).type == chip.first
            // Keyed on the RepeatType so recompositions reuse one select handler per chip.
            val onSelect = remember(chip.first) { EditDialogRepeatSelect(chip.first, alarmState) }
            IosChip(sel, chip.second, onSelect)
        }
    }
}
