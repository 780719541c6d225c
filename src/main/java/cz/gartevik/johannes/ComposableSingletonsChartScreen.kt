/*
 * Defines fixed composable content as top-level values, so each lambda is created once and callers
 * pass the same instance on every recomposition. The receiver type decides where each one can go:
 * LazyItemScope values are items of a lazy list, RowScope values fit row-shaped content slots such
 * as button labels, and the divider needs no scope. Colours come from JohannesPalette.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
 * Neměnné composable lambdy obrazovky ChartScreen (prázdný stav orbisu,
 * hlavička zrcadlových dvojic, oddělovač a popisky tlačítek).
 */

internal val emptyOrbisItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Žádný aspekt v orbisu.",
            color = JohannesPalette.muted,
        )
    }

/**
 * One item emits both the title and a smaller muted subtitle, with 8 dp of top padding on the
 * title.
 */
internal val mirrorPairsHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Zrcadlové dvojice (Z)",
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(top = 8.dp),
        )
        Text(
            text = "Souměrné podle osy AS/DS v orbisu dvojice — příznak Z z původního aspektáře",
            color = JohannesPalette.muted,
            fontSize = 11.sp,
        )
    }

/**
 * Alpha 0.4 draws the palette's gold at 40% opacity.
 */
internal val goldDivider: @Composable () -> Unit = {
                HorizontalDivider(
                    color = JohannesPalette.gold.copy(alpha = 0.4f),
                )
            }

/**
 * Only the bold weight sets this label apart from the one below.
 */
internal val enterRadixLabel: @Composable RowScope.() -> Unit = {
            Text("Zadat radix", fontWeight = FontWeight.Bold)
        }

/**
 * Unlike the label above, this one keeps the normal weight and uses the palette's blue.
 */
internal val loadFromMemoryLabel: @Composable RowScope.() -> Unit = {
            Text("Načíst z paměti", color = JohannesPalette.blue)
        }
