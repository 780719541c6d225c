/*
 * Builds a Compose form for picking a revolution kind and its parameters. RevolutionKindForm reads
 * an immutable RevolutionInput, and on every edit it passes onChange a copy with one field
 * replaced, so the caller must store that copy for the form to update. The kind's needsFirst,
 * needsSecond and needsAngle flags decide which planet pickers and angle field appear.
 * PlanetPicker draws one chip per PLANETS entry and reports only the chosen index.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.returns.RevolutionKind

/**
 * Each index, not the name, is what lands in RevolutionInput.first or second, and a chip counts as
 * selected when its index equals that stored value.
 */
private val PLANETS = listOf(
    0 to "Slunce", 1 to "Luna", 2 to "Merkur", 3 to "Venuše", 4 to "Mars",
    5 to "Jupiter", 6 to "Saturn", 7 to "Uran", 8 to "Neptun", 9 to "Pluto",
)

/** Krátký popis vybraného druhu revoluce. */
fun RevolutionKind.hint(): String = when (this) {
    RevolutionKind.NORMAL -> "Revoluční planeta na své natální délce (solární, lunární, planetární revoluce)."
    RevolutionKind.PARTIAL -> "Planeta po každém násobku parciálního úhlu od natální délky (např. 90° = čtvrtiny)."
    RevolutionKind.SOLILUNAR -> "Slunce a Luna ve stejném vzájemném úhlu jako v radixu (návrat fáze)."
    RevolutionKind.TWO_TRANSITING -> "Dvě tranzitující planety ve stejném vzájemném úhlu jako v radixu."
    RevolutionKind.DIURNAL_NATAL -> "Každý den okamžik se stejným hodinovým úhlem Slunce jako při narození."
    RevolutionKind.DIURNAL_SOLAR -> "Denní horoskopy vůči poslední solární revoluci před datem (rok od ní)."
    RevolutionKind.DIURNAL_PROGRESSED -> "MC dne postupuje mezi solární revolucí před a po datu podle rektascenze Slunce."
    RevolutionKind.TRANSIT_TO_RADIX -> "Tranzitující planeta v zadaném úhlu k radixové poloze druhé planety."
    RevolutionKind.INGRESS -> "Planeta na zadané délce od 0° Berana (30° = vstup do Býka …)."
    RevolutionKind.LUNATION_NATAL -> "Novoluní 30 dní před a po narození (prenatální a postnatální lunace)."
}

@Composable
fun RevolutionKindForm(input: RevolutionInput, onChange: (RevolutionInput) -> Unit) {
    FormCard("Druh revoluce") {
        // Choosing a kind replaces only kind, so first, second and angle keep their old values
        // even when the new kind hides their controls.
        Dropdown("Druh", RevolutionKind.entries, input.kind, { it.label }, onSelect = {
            onChange(input.copy(kind = it))
        })
        // The hint is recomputed from the current kind on each recomposition, so it always matches
        // the dropdown.
        Text(input.kind.hint(), color = JohannesPalette.muted, fontSize = 12.sp, lineHeight = 16.sp)
        if (input.kind.needsFirst) {
            // For TRANSIT_TO_RADIX the first planet is the transiting one, so the label changes;
            // every other kind calls it the revolution planet.
            PlanetPicker(
                if (input.kind == RevolutionKind.TRANSIT_TO_RADIX) "Tranzitující planeta" else "Revoluční planeta",
                input.first, { onChange(input.copy(first = it)) },
            )
        }
        if (input.kind.needsSecond) {
            // Same pattern as above: the second planet is the radix one for TRANSIT_TO_RADIX and
            // simply the second planet otherwise.
            PlanetPicker(
                if (input.kind == RevolutionKind.TRANSIT_TO_RADIX) "Radixová planeta" else "Druhá planeta",
                input.second, { onChange(input.copy(second = it)) },
            )
        }
        if (input.kind.needsAngle) {
            // The angle stays as raw typed text, and no parsing happens here. The decimal keyboard
            // only suggests a keypad and does not stop other characters.
            OutlinedTextField(
                value = input.angle,
                onValueChange = { onChange(input.copy(angle = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(
                        when (input.kind) {
                            // Any other kind with needsAngle set falls to the else branch and gets
                            // the transit-to-radix label.
                            RevolutionKind.PARTIAL -> "Parciální úhel revoluce [°]"
                            RevolutionKind.INGRESS -> "Délka od 0° Berana [°] (0, 30, 60 …)"
                            else -> "Úhel od tranz. k rad. planetě [°]"
                        }
                    )
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
        }
    }
}

@Composable
@OptIn(ExperimentalLayoutApi::class)
private fun PlanetPicker(label: String, selected: Int, onSelect: (Int) -> Unit) {
    Column {
        Text(label, color = JohannesPalette.blue, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // FlowRow wraps the ten chips onto further rows when the width runs out.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            for ((index, name) in PLANETS) {
                // If selected holds a value outside 0–9, no chip appears selected.
                FilterChip(
                    selected = selected == index,
                    onClick = { onSelect(index) },
                    label = { Text(name, fontSize = 12.sp) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = JohannesPalette.gold,
                        selectedLabelColor = JohannesPalette.blue,
                    ),
                )
            }
        }
    }
}
