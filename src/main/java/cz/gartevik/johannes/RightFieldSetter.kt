/*
 * Stores each received string in the field map under its fixed key.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class RightFieldSetter(
    private val fields: SnapshotStateMap<String, String>,
    private val key: String,
) : (String) -> Unit {
    override fun invoke(value: String) { fields[key] = value }
}
