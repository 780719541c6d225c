package cz.gartevik.johannes

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class LeftFieldSetter(
    private val fields: SnapshotStateMap<String, String>,
    private val key: String,
) : (String) -> Unit {
    /**
     * Writing through the snapshot map recomposes every reader of that key.
     */
    override fun invoke(value: String) { fields[key] = value }
}
