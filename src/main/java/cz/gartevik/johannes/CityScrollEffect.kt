/*
 * A suspend function object, run as a coroutine effect, that scrolls the list to the city matching
 * the typed query. It returns early when nothing is selected or the query is blank.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.database.CityFile
import kotlinx.coroutines.CoroutineScope

internal class CityScrollEffect(
    private val selected: CityDatabaseStore.Database?,
    private val listState: LazyListState,
    private val query: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val database = selected ?: return
        if (query.value.isBlank()) return
        // Při psaní skoč v seznamu na shodu s hledaným textem.
        val matches = database.cities.filter { it.name.contains(query.value.trim(), ignoreCase = true) }
        val index = CityFile.jumpIndex(matches, query.value)
        // Only a positive index scrolls; for example, 5 scrolls to item 8.
        if (index > 0) listState.scrollToItem(index + 3)
    }
}
