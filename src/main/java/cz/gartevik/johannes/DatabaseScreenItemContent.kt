package cz.gartevik.johannes

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Renders one database entry of the lazy list as a clickable card.
internal class DatabaseScreenItemContent(
    private val items: List<PersonDatabaseStore.Database>,
    private val selected: MutableState<PersonDatabaseStore.Database?>,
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
            // The click lambda is remembered with selected, db and query as keys, so it is
            // rebuilt only when one of them changes, not on every recomposition.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = remember(selected, db, query) {
                        {
                            // Clears the search query and selects this database.
                            query.value = ""
                            // Both assignments are state writes, so anything reading either one
                            // recomposes.
                            selected.value = db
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

/** Obsah karty databáze: název, počet osob a akce Uložit kopii / Odebrat. */
@Composable
private fun DatabaseScreenCardContent(
    saver: ManagedActivityResultLauncher<Any, Uri?>,
    db: PersonDatabaseStore.Database,
    exporting: MutableState<PersonDatabaseStore.Database?>,
    toDelete: MutableState<PersonDatabaseStore.Database?>,
) {
    Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(db.name, fontWeight = FontWeight.Bold)
            Text("${db.persons.size} osob", color = JohannesPalette.muted, fontSize = 13.sp)
        }
        // The copy is written in the saver's result, which reads the database from exporting.
        TextButton(
            onClick = { exporting.value = db; saver.launch(db.name) },
            content = ComposableSingletonsDatabaseScreen.cardSaveCopyLabel,
        )
        TextButton(onClick = { toDelete.value = db }, content = ComposableSingletonsDatabaseScreen.cardDeleteLabel)
    }
}
