/*
 * Builds the settings screen as one scrollable list. It covers calendar, default UTC offset, house
 * system, wheel reference, orb mode, harmonic orbs, wheel aspects, font size and shortcut display,
 * then adds a read-only listing of menu items with their port state. SettingsScreen copies the
 * stored settings into local Compose states once. The rows edit only those states, and nothing is
 * persisted until save() runs from the save button or the orb-editing button. save() parses the
 * harmonic text fields through parseHarmonic, merges them with orbs and text scale reloaded from
 * storage, stores the result and hands it to onSaved. The font size row and the menu listing work
 * apart from save(): the first writes straight to the shared text scale, and the second only reads
 * menu data.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.menu.JohannesMenu
import cz.gartevik.johannes.domain.menu.JohannesMenuItem
import cz.gartevik.johannes.domain.menu.MenuSection
import cz.gartevik.johannes.domain.menu.PortState
import cz.gartevik.johannes.domain.output.Harmonics
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.view.TextScale
import cz.gartevik.johannes.domain.wheel.WheelAspectSource
import cz.gartevik.johannes.domain.wheel.WheelReference
import kotlin.math.roundToInt

/**
 * Hosts the editable settings form. contentPadding goes to the list, and onSaved receives each
 * successfully stored JohannesSettings. onOpenOrbs is called only after a save succeeded, so the
 * orb editor starts from stored values.
 */
@Composable
fun SettingsScreen(
    contentPadding: PaddingValues,
    onSaved: (JohannesSettings) -> Unit,
    onOpenOrbs: () -> Unit,
) {
    val context = LocalContext.current
    // Loaded once and kept by remember, so every state below starts from the values stored when
    // the screen entered composition. Later changes in storage are not picked up by these states,
    // only by save() itself.
    val settings = remember { AppSettings.load(context) }
    // Each setting gets its own state. Edits stay local until save() reads them, so leaving the
    // screen without saving discards them.
    var showShortcuts by remember { mutableStateOf(settings.showShortcuts) }
    // The row classes take these states themselves; the delegates below read the same states.
    val houseSystemState = remember { mutableStateOf(settings.houseSystem) }
    var houseSystem by houseSystemState
    val calendarSystemState = remember { mutableStateOf(settings.calendarSystem) }
    var calendarSystem by calendarSystemState
    var utcOffset by remember { mutableStateOf(settings.defaultUtcOffsetHours.toFloat()) }
    val orbModeState = remember { mutableStateOf(settings.orbMode) }
    var orbMode by orbModeState
    val wheelReferenceState = remember { mutableStateOf(settings.wheelReference) }
    var wheelReference by wheelReferenceState
    // Harmonic settings are held as text pairs of (count, orb harmonic) so the fields can hold
    // unfinished input. They become numbers only in parseHarmonic during save().
    var harmonicBase by remember {
        mutableStateOf(settings.harmonics.base.count.toString() to settings.harmonics.base.orbHarmonic.toString())
    }
    var harmonicDerived by remember {
        mutableStateOf(settings.harmonics.derived.count.toString() to settings.harmonics.derived.orbHarmonic.toString())
    }
    var harmonicMutual by remember {
        mutableStateOf(settings.harmonics.mutual.count.toString() to settings.harmonics.mutual.orbHarmonic.toString())
    }
    // Error text from the last failed save; null hides the error item above the save button.
    var message by remember { mutableStateOf<String?>(null) }
    val wheelAspectState = remember { mutableStateOf(settings.wheelAspects) }
    var wheelAspectSettings by wheelAspectState

    // Uloží nastavení; při chybném zadání harmonických jen zobrazí chybu a vrátí false.
    // Orbisy a velikost písma se berou z právě uloženého nastavení, protože se mění jinde.
    fun save(): Boolean {
        // Any exception thrown while building the three harmonic sets, including those from
        // parseHarmonic, ends the save here. Its message, or the fallback text when it has none,
        // is shown and nothing is stored.
        val harmonics = runCatching {
            Harmonics.HarmonicSettings(
                parseHarmonic(harmonicBase),
                parseHarmonic(harmonicDerived),
                parseHarmonic(harmonicMutual),
            )
        }.onFailure { message = it.message ?: "Neplatné harmonické orbisy" }
            .getOrNull() ?: return false
        val current = AppSettings.load(context)
        val updated = JohannesSettings(
            houseSystem,
            calendarSystem,
            utcOffset.toDouble(),
            orbMode,
            current.orbs,
            wheelReference,
            harmonics,
            wheelAspectSettings,
            showShortcuts,
            current.textScale,
        )
        // Stored before onSaved runs, so the callback receives the same object that was just
        // persisted. Clearing message afterwards removes an error left by an earlier failed save.
        AppSettings.save(context, updated)
        message = null
        onSaved(updated)
        return true
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { Text("Nastavení", fontWeight = FontWeight.Bold) }
        item { Text("Kalendář", fontWeight = FontWeight.SemiBold) }
        // Rows follow the enum declaration order and show each value's title and code.
        val calendarRow = CalendarItemContent(CalendarSystem.entries, calendarSystemState)
        // The item count equals the size of the entry list given to the row content, so each index
        // maps to exactly one calendar entry.
        items(CalendarSystem.entries.size) { with(calendarRow) { invoke(it) } }
        item { HorizontalDivider() }

        item {
            Column(modifier = Modifier.padding(top = 8.dp)) {
                Text("Výchozí časové pásmo: UTC ${formatUtcOffset(utcOffset.toDouble())}", fontWeight = FontWeight.Bold)
                // onValueChange snaps the value to quarter hours. Dragging to 5.6 gives 5.6 × 4 =
                // 22.4, which rounds to 22, and 22 / 4 = 5.5. The range allows offsets from −12 to
                // +14.
                Slider(
                    value = utcOffset,
                    onValueChange = { utcOffset = (it * 4).roundToInt() / 4f },
                    valueRange = -12f..14f,
                )
            }
        }

        item { HorizontalDivider() }
        item { Text("Systém domů", fontWeight = FontWeight.SemiBold) }
        val houseRow = HouseSystemRowContent(HouseSystems.supported, houseSystemState)
        // Inside items, this is the LazyItemScope, passed along with the index to the row content.
        // The wheel, orb mode and aspect source rows below use the same pattern.
        items(HouseSystems.supported.size) { houseRow(this, it) }

        item { HorizontalDivider() }
        item { Text("Zobrazení kola", fontWeight = FontWeight.SemiBold) }
        val referenceRow = WheelReferenceItem(WheelReference.entries, wheelReferenceState)
        items(WheelReference.entries.size) { referenceRow(this, it) }

        item { HorizontalDivider() }
        item { Text("Orbisy", fontWeight = FontWeight.SemiBold) }
        val orbModeRow = OrbModeItem(OrbMode.entries, orbModeState)
        items(OrbMode.entries.size) { orbModeRow(this, it) }

        item {
            // The orb editor opens only when save() returns true, so invalid harmonic input keeps
            // the user here with the error shown.
            Button(
                onClick = { if (save()) onOpenOrbs() },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Upravit orbisy") }
        }
        item {
            // The default-or-modified note compares the orbs loaded when the screen first composed
            // with JohannesOrbs.DEFAULTS. It therefore does not change after orb edits until the
            // screen is composed anew.
            Text(
                "Jako v původním F4: pro každou sadu (základní, odvozené, vzájemné) 17 prvků s hlavním a vedlejším orbisem a 24 úhlů s vlastním orbisem. Výchozí hodnoty jsou soubory ORBISY1?.DT a ORBISY2?.DT Johannese." +
                    (if (settings.orbs == JohannesOrbs.DEFAULTS) " Nyní platí výchozí hodnoty." else " Nyní platí upravené hodnoty."),
                color = JohannesPalette.muted,
            )
        }

        item { Text("Harmonické orbisy", fontWeight = FontWeight.SemiBold) }
        // Each row receives the whole pair and writes back a new pair, so the count and orb fields
        // of one set are always replaced together.
        item { HarmonicRow("základní", harmonicBase, { harmonicBase = it }) }
        item { HarmonicRow("odvozené", harmonicDerived, { harmonicDerived = it }) }
        item { HarmonicRow("vzájemné", harmonicMutual, { harmonicMutual = it }) }

        item { HorizontalDivider() }
        item { Text("Aspekty kola", fontWeight = FontWeight.SemiBold) }
        item { Text("Zdroj aspektů", color = JohannesPalette.muted) }
        // The source, planets-only and aspect-type rows all share wheelAspectState. All three
        // groups edit one wheel aspect settings value, which save() stores as a whole.
        val sourceRow = SettingsScreenWheelAspectItem(WheelAspectSource.entries, wheelAspectState)
        items(WheelAspectSource.entries.size) { sourceRow(this, it) }
        item { Text("Harmonické aspekty", color = JohannesPalette.muted) }
        // Lists true first, so "planets only" appears above "all elements".
        val planetsOnlyRow = PlanetsOnlyItem(listOf(true, false), wheelAspectState)
        // The count 2 must match the two-element list passed to PlanetsOnlyItem.
        items(2) { planetsOnlyRow(this, it) }
        item { Text("Druhy aspektů", color = JohannesPalette.muted) }
        val aspectRow = AspectItemContent(AspectType.entries, wheelAspectState)
        items(AspectType.entries.size) { with(aspectRow) { invoke(it) } }

        item { HorizontalDivider() }
        item { TextScaleRow() }
        item { HorizontalDivider() }
        item {
            // Tapping anywhere on the row flips the flag, and the checkbox sets it directly, so
            // both update the same state.
            Row(
                modifier = Modifier.fillMaxWidth().clickable { showShortcuts = !showShortcuts },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = showShortcuts, onCheckedChange = { showShortcuts = it })
                Column {
                    Text("Ukazovat původní klávesy Johannese")
                    Text(
                        "Historická informace u položek (X, T, Alt+2 …); ovládání na nich nezávisí.",
                        color = JohannesPalette.muted,
                        fontSize = 12.sp,
                    )
                }
            }
        }

        // The error item exists only while message is non-null, and it sits right above the save
        // button.
        message?.let { item { Text(it, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) } }
        item {
            Button(
                onClick = { save() },
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            ) { Text("Uložit") }
        }

        item { Text("Johannesovo menu", fontWeight = FontWeight.SemiBold) }
        item { PortStatus() }

        // Keys are "menu-" plus the section name or item id. Compose requires keys in one lazy
        // list to be unique, so no section name may equal an item id and no two items may share an
        // id.
        for (section in MenuSection.entries) {
            item(key = "menu-${section.name}") { MenuSectionHeader(section) }
            items(JohannesMenu.itemsFor(section), key = { "menu-${it.id}" }) { MenuItemRow(it) }
        }
    }
}

/**
 * Velikost písma celé aplikace: zmenšit, zvětšit a návrat na výchozí velikost.
 */
@Composable
internal fun TextScaleRow() {
    // The scale comes from the composition local rather than from the form states, so changes
    // apply at once without the save button. save() does not take the scale from this row; it
    // copies textScale from the settings it reloads.
    val scaleState = LocalTextScale.current
    Column {
        Text("Velikost písma: ${TextScale.percent(scaleState.scale)}", fontWeight = FontWeight.SemiBold)
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The shrink and enlarge buttons disable themselves by comparing the current scale
            // with 0.801 and 1.999. The step itself comes from TextScale.smaller and
            // TextScale.larger.
            OutlinedButton(
                onClick = { scaleState.setTo(TextScale.smaller(scaleState.scale)) },
                enabled = scaleState.scale > 0.801f,
            ) { Text("A−") }
            OutlinedButton(
                onClick = { scaleState.setTo(TextScale.larger(scaleState.scale)) },
                enabled = scaleState.scale < 1.999f,
            ) { Text("A+") }
            // Reset is disabled only when the scale equals TextScale.DEFAULT exactly.
            TextButton(
                onClick = { scaleState.setTo(TextScale.DEFAULT) },
                enabled = scaleState.scale != TextScale.DEFAULT,
            ) { Text("Výchozí") }
        }
        Text(
            "Platí hned pro celou aplikaci, navíc k velikosti písma telefonu. " +
                "Nad výstupy na obrazovce Horoskop jde písmo zvětšit i roztažením dvou prstů; " +
                "kolo horoskopu se klepnutím otevře na celou obrazovku a dá se přiblížit.",
            color = JohannesPalette.muted,
            fontSize = 12.sp,
            lineHeight = 15.sp,
        )
    }
}

/**
 * Summarises port progress over all menu items. Items whose state is FOUNDATION count as
 * converted, and every other state counts as not converted.
 */
@Composable
internal fun PortStatus() {
    val converted = JohannesMenu.items.count { it.state == PortState.FOUNDATION }
    Text(
        "$converted z ${JohannesMenu.items.size} položek je převedených. Klávesy jsou z DOSové verze; " +
            "na mobilu jsou položky rozdělené mezi Horoskop (výstupy jako záložky, akce u kola), " +
            "Výpočty a Nastavení — viz popis u každé z nich.",
        color = JohannesPalette.muted,
        fontSize = 12.sp,
        lineHeight = 15.sp,
    )
}

// Důvod, proč položka menu ještě není převedená.
private fun portReason(id: String): String = when (id) {
    "chart-graphics" -> "tisk / export / databáze z DOS prostředí — čeká na rozhodnutí, zda do mobilní aplikace patří"
    "geocentric-animation", "azimuth-sky" -> "obsluha bez dochovaného těla (jen dialog)"
    "evaluation-radix", "evaluation-derived" -> "bodovací tabulky Schöber / Kefer / PQ se v dostupných zdrojích nedochovaly"
    "report-print", "screen-export", "text-browser", "printing", "database-filter" -> "tisk / export / databáze z DOS prostředí — čeká na rozhodnutí, zda do mobilní aplikace patří"
    "functions" -> "interpret vzorců .FNC se nedochoval"
    "rectification" -> "dochované jsou jen dialogy, výpočet (vystup_udalosti) v žádném zdroji není"
    else -> "čeká na převod"
}

/**
 * Section header showing the section title and its original shortcut, separated by a middle dot.
 */
@Composable
private fun MenuSectionHeader(section: MenuSection) {
    Text(
        "${section.title}  ·  ${section.originalShortcut}",
        color = JohannesPalette.blueLight,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 10.dp, bottom = 2.dp),
    )
}

@Composable
internal fun MenuItemRow(item: JohannesMenuItem) {
    // This flag drives both the dimmed title and the extra line carrying the reason from
    // portReason.
    val converted = item.state == PortState.FOUNDATION
    // The shortcut column has a fixed 56 dp width and shows an empty string when there is no
    // shortcut, so titles of all rows stay aligned.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Sloupec s původní klávesou.
        Text(
            item.originalShortcut.orEmpty(),
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
            modifier = Modifier.width(56.dp).padding(top = 1.dp),
        )
        Column(Modifier.weight(1f)) {
            // Nepřevedené položky mají ztlumený titulek.
            Text(
                item.title,
                color = if (converted) JohannesPalette.ink else JohannesPalette.muted,
                fontSize = 12.sp,
            )
            Text(item.description, color = JohannesPalette.muted, fontSize = 11.sp, lineHeight = 14.sp)
            // Nepřevedené: rovnou i důvod.
            if (!converted) {
                Text(
                    "Nepřevedeno: ${portReason(item.id)}",
                    color = JohannesPalette.retrograde,
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}

/**
 * One row edits a (count, orb harmonic) pair as two text fields. Each field rebuilds the pair
 * while keeping the other half unchanged, and no validation happens while typing.
 */
@Composable
private fun HarmonicRow(
    label: String,
    value: Pair<String, String>,
    onChange: (Pair<String, String>) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.width(88.dp), fontWeight = FontWeight.SemiBold)
        OutlinedTextField(
            modifier = Modifier.weight(1f),
            label = { Text("Počet harm.") },
            value = value.first,
            onValueChange = { onChange(it to value.second) },
            singleLine = true,
        )
        Spacer(Modifier.width(8.dp))
        OutlinedTextField(
            modifier = Modifier.weight(1f),
            label = { Text("Orbis. harm.") },
            value = value.second,
            onValueChange = { onChange(value.first to it) },
            singleLine = true,
        )
    }
}

/**
 * Trims both halves and requires whole numbers. For example, (" 12 ", "3") gives Settings(12, 3),
 * while an empty or decimal entry such as "1.5" throws IllegalArgumentException, whose message
 * save() shows to the user. A negative value like "-3" passes this check.
 */
private fun parseHarmonic(value: Pair<String, String>): Harmonics.Settings {
    val count = value.first.trim().toIntOrNull() ?: throw IllegalArgumentException("Počet harmonických zadejte jako celé číslo")
    val orb = value.second.trim().toIntOrNull() ?: throw IllegalArgumentException("Orbis. harm. zadejte jako celé číslo")
    return Harmonics.Settings(count, orb)
}
