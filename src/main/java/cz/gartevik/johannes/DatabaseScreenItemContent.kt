package cz.gartevik.johannes

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Renders one database entry of the lazy list as a clickable card.
internal class DatabaseScreenItemContent(
    private val items: List<PersonDatabaseStore.Database>,
    private val selectedName: MutableState<PersonDatabaseStore.Database?>,
    private val query: MutableState<String>,
    private val saver: ManagedActivityResultLauncher<Any, Uri?>,
    private val exporting: MutableState<PersonDatabaseStore.Database?>,
    private val toDelete: MutableState<PersonDatabaseStore.Database?>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        scope.run {
            // index comes from the lazy list and must lie within items, or the lookup throws.
            val db = items[index]
            // The click lambda is remembered with selectedName, db and query as keys, so it is
            // rebuilt only when one of them changes, not on every recomposition.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = remember(selectedName, db, query) {
                        {
                            // Clears the search query and selects this database.
                            query.value = ""
                            // Both assignments are state writes, so anything reading either one
                            // recomposes.
                            selectedName.value = db
                        }
                    }),
                colors = CardDefaults.cardColors(containerColor = JohannesPalette.card),
                shape = RoundedCornerShape(14.dp)
            ) {
                DatabaseScreenCardContent(saver, db, exporting, toDelete)
            }
        }
    }
}
