/*
 * Wraps Material 3 OutlinedTextField as a single-line field with a text label and a keyboard type
 * chosen by the caller; value and onValueChange pass straight through, so the caller owns the text
 * state and must write changes back for typing to show.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** Jednořádkové textové pole formulářů s popiskem. */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    OutlinedTextField(value, onValueChange, modifier,
        label = { Text(label) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType))
}
