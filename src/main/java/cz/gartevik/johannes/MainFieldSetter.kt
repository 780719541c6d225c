package cz.gartevik.johannes

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class MainFieldSetter(
    private val fields: SnapshotStateMap<String, String>,
    private val mainKey: String,
) : (String) -> Unit {
    /**
     * Writing through the snapshot map recomposes every reader of mainKey.
     */
    override fun invoke(value: String) { fields[mainKey] = value }
}
