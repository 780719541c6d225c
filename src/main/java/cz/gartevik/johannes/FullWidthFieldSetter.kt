/*
 * Callback writing each received string into the shared field map under one fixed key.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class FullWidthFieldSetter(
    private val fields: SnapshotStateMap<String, String>,
    private val key: String,
) : (String) -> Unit {
    override fun invoke(value: String) { fields[key] = value }
}
