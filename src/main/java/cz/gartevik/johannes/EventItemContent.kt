package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.engine.PredictionBody
import cz.gartevik.johannes.engine.PredictionEvent

/**
 * Body names are read from the selection states when composed. PredictionScreen, which owns these
 * states, drops its events whenever a selection changes, so rows never show the names of bodies
 * they were not computed for.
 */
class EventItemContent(
    private val items: List<PredictionEvent>,
    private val offset: Double,
    private val natalBodies: List<PredictionBody>,
    private val firstState: MutableState<Int>,
    private val secondNatalState: MutableState<Boolean>,
    private val secondNatalIndexState: MutableState<Int>,
    private val secondState: MutableState<Int>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items.
        val event = items[index]
        EventLine(
            event,
            offset,
            PredictionBody.ALL.first { it.id == firstState.value }.name,
            if (secondNatalState.value) {
                // Uses the same selection lookup as the calculation, so a missing id or an invalid
                // natal index throws during composition.
                natalBodies[secondNatalIndexState.value].name
            } else {
                PredictionBody.ALL.first { it.id == secondState.value }.name
            }
        )
    }
}
