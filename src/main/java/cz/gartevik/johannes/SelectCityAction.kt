/*
 * Click handler that records the database's name as the current selection in shared state.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState

internal class SelectCityAction(
    private val database: CityDatabaseStore.Database,
    private val selectedName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedName.value = database.name
    }
}
