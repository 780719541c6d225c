package cz.gartevik.johannes

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Renders one entry of the city database list as a clickable card.
class CityItemContent(
    private val items: List<CityDatabaseStore.Database>,
    private val selectedNameState: MutableState<String?>,
    private val context: Context,
    private val databasesState: MutableState<List<CityDatabaseStore.Database>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must fall within items, the list fixed at construction rather than the current
        // databasesState value, or this throws IndexOutOfBoundsException.
        val database = items[index]
        // A tap anywhere on the full-width card is handed to SelectCityAction with the shared
        // selection state.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = SelectCityAction(database, selectedNameState)),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = JohannesPalette.card)
        ) {
            // CityCardContent gets the context and the shared database list state along with this
            // entry.
            CityCardContent(database, context, databasesState)
        }
    }
}
