package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Karta uloženého horoskopu: jméno, datum a místo. Klepnutí ji otevře, tlačítka ji přejmenují
 * nebo smažou.
 */
@Composable
fun RadixMemoryItem(
    item: SavedRadix,
    onOpen: () -> Unit,
    onRename: (String) -> Unit,
    onDelete: () -> Unit,
) {
    val request = item.request
    // Rozepsané nové jméno; null, když dialog není otevřený.
    val newName = remember { mutableStateOf<String?>(null) }
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = JohannesPalette.card)
    ) {
        Column(Modifier.padding(15.dp)) {
            Text(request.name.ifBlank { "Radix" }, fontWeight = FontWeight.Bold)
            Text(
                "${request.day}. ${request.month}. ${request.year}" + if (request.place.isBlank()) "" else " · ${request.place}",
                color = JohannesPalette.muted,
                fontSize = 13.sp
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { newName.value = request.name }) { Text("Přejmenovat") }
                TextButton(onClick = onDelete, content = ComposableSingletonsRadixMemoryScreen.deleteLabel)
            }
        }
    }

    newName.value?.let { name ->
        AlertDialog(
            onDismissRequest = { newName.value = null },
            title = { Text("Přejmenovat horoskop") },
            text = { TextField(name, { newName.value = it }, "Jméno") },
            confirmButton = {
                TextButton(onClick = { onRename(name); newName.value = null }) { Text("Uložit") }
            },
            dismissButton = {
                TextButton(onClick = { newName.value = null }) { Text("Zrušit") }
            },
        )
    }
}
