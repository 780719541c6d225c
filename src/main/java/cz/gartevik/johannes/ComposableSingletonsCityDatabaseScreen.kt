package cz.gartevik.johannes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Shared composable lambdas used by the city screen (dialog buttons, list header and hints).
 */
object ComposableSingletonsCityDatabaseScreen {
    /**
     * Confirm label of the removal dialog; keepCityLabel is its keep/cancel counterpart, so the two
     * should be changed together.
     */
    internal var removeCityConfirmLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Vypustit")
    }

    internal var keepCityLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Ponechat")
    }

    internal var removeCityDialogTitle: @Composable (() -> Unit) = {
        Text(text = "Skutečně chceš vypustit ze seznamu město:")
    }

    internal var headingItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Databáze měst",
            style = MaterialTheme.typography.headlineMedium
        )
    }

    /**
     * This text names the city .DT files and says where cities added with F9 are saved, so it must
     * be updated if that file handling changes.
     */
    internal var cityFilesNoteItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Soubory měst původního Johannese: MESTA-2.DT (výchozí, česká a slovenská města), " + "EVROPA, ASIE, AFRIKA, JAMERIKA a SAMERIKA. Přidané město (F9) se ukládá do MESTA-2.DT " + "jako v předloze. Další soubor *.DT lze importovat.",
            color = JohannesPalette.muted,
            fontSize = 13.sp,
            lineHeight = 17.sp
        )
    }

    internal var importLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Importovat soubor měst .DT")
    }

    internal var restoreLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Původní")
    }

    internal var deleteFileLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Odebrat")
    }

    /**
     * This hint refers to the Vypustit button by name, so its wording must match removeCityLabel.
     */
    internal var pickHintItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Klepnutím vyplníte místo a souřadnice; tlačítko Vypustit město ze seznamu " + "odstraní (DEL v původním menu).",
            color = JohannesPalette.blueLight,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Same word as removeCityConfirmLabel, but this one is smaller and uses the retrograde colour,
     * unlike the plain dialog button.
     */
    internal var removeCityLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "Vypustit",
            color = JohannesPalette.retrograde,
            fontSize = 12.sp
        )
    }
}
