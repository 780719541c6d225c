package cz.gartevik.johannes

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class KeyFieldSetter(
    private val fields: SnapshotStateMap<String, String>,
    private val k: String,
) : (String) -> Unit {
    /**
     * The key is fixed at construction; each call replaces that entry.
     */
    override fun invoke(value: String) { fields[k] = value }
}
