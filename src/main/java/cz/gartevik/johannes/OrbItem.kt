/*
 * Renders one lazy-list row from an (id, label) pair, with the label text beside an OrbField bound
 * to one entry of the shared field map. The entry's key is computed by key from the current orb
 * set value and the id. Edits write straight back into that map, and the key's presence in the
 * invalid set is passed to the field.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cz.gartevik.johannes.domain.aspects.OrbSet

/** One orb row: label on the left, editable orb field on the right. */
private class OrbItem(
    private val items: List<Pair<String, String>>,
    private val set: MutableState<OrbSet>,
    private val fields: SnapshotStateMap<String, String>,
    private val invalid: MutableState<Set<String>>,
) {
    /**
     * Reading set.value, invalid.value and fields[key] subscribes this row, so it recomposes when
     * any of them changes.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // Each pair is (id, label); index must lie within items.
        val (id, label) = items[index]
        val key = key(set.value, "d", id, "orb")
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights of 1.4 and 1 give the label about 58% of the row width (1.4 / 2.4) and the
            // field about 42%.
            Text(
                label,
                Modifier.weight(1.4f),
                color = JohannesPalette.ink,
            )
            // A key with no entry yet shows as a blank field rather than null.
            val mainValue = fields[key].orEmpty()
            // The setter is remembered per key, so recompositions reuse one lambda until the key
            // changes, and a new key gets a setter that writes to the new entry.
            OrbField(
                mainValue,
                key in invalid.value,
                Modifier.weight(1f),
                remember<(String) -> Unit>(key) { { fields[key] = it } },
            )
        }
    }
}
