/*
 * Renders one card row for a city database: its bold name with a default marker, the city count in
 * smaller muted text, and one action button on the right. Databases whose names appear in
 * CityDatabaseStore.BUILT_IN get a reload button that calls restore, and all others get a delete
 * button. After either action, the shared databases state is replaced with a freshly read list, so
 * every composable reading it recomposes.
 */
package cz.gartevik.johannes

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.CityCardContent(
    database: CityDatabaseStore.Database,
    context: Context,
    databases: MutableState<List<CityDatabaseStore.Database>>,
) {
    // Jeden řádek karty: název + počet měst a vpravo akce.
    Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f lets the text column take the leftover width, which keeps the button at the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(database.name + if (database.isDefault) "  (výchozí)" else "", fontWeight = FontWeight.Bold)
            Text("${database.cities.size} měst", color = JohannesPalette.muted, fontSize = 13.sp)
        }
        // The check is by name only, so any database named like a built-in one gets reload instead
        // of delete.
        if (database.name in CityDatabaseStore.BUILT_IN) {
            // Vestavěné databáze lze obnovit, ostatní smazat.
            TextButton(onClick = { CityDatabaseStore.restore(context, database); databases.value = CityDatabaseStore.list(context) }) { Text("Načíst znovu") }
        } else {
            TextButton(onClick = { CityDatabaseStore.delete(database); databases.value = CityDatabaseStore.list(context) }) { Text("Smazat") }
        }
    }
}
