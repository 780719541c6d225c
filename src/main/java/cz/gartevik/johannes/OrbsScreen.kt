/*
 * Edits the orb tables of all three orb sets as text fields and saves them together. `fieldsOf`
 * flattens each set's `OrbTable` into strings in one state map, using keys of the form
 * set/group/id/column. The chips change only which set's rows are shown, so unsaved edits in the
 * other sets stay in the map. On save, `parseAll` checks every field of every set and collects the
 * keys of invalid fields. If all are valid, the tables are written through `AppSettings`, then
 * `onSaved` and `onClose` run. Otherwise the invalid fields are marked and an error message names
 * the affected sets.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbElement
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTable
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.aspects.PlanetOrb

/**
 * Obrazovka **Orbisy (F4)** — úprava orbů planet, aspektů, paralely
 * a kontraparalely pro tři sady (základní, odvozená, vzájemná).
 * Uložení zapíše všechny tři sady najednou.
 *
 * @param onClose zavře obrazovku.
 * @param onSaved dostane uložené nastavení.
 */
@Composable
fun OrbsScreen(
    onClose: () -> Unit,
    onSaved: (JohannesSettings) -> Unit,
) {
    // The context is needed both for the initial load and for the load and save done when Uložit
    // is pressed.
    val ctx = LocalContext.current

    // Loaded once and remembered; it only seeds the text fields and is not what gets saved.
    val settings = remember { AppSettings.load(ctx) }
    // Only decides which set's rows are rendered; validation and saving always cover all three
    // sets.
    var selected by remember { mutableStateOf(OrbSet.BASE) }

    // Textová pole všech tří sad; klíče tvoří key().
    val edits = remember {
        // Holds the fields of every set at once, so switching chips never loses typed text, and as
        // a snapshot state map each write recomposes the fields that read it.
        mutableStateMapOf<String, String>().apply {
            for (set in OrbSet.entries) putAll(fieldsOf(set, settings.orbs[set]))
        }
    }
    // While null, no message row is added to the list.
    var saveMsg by remember { mutableStateOf<String?>(null) }
    // Keys of fields drawn in error state; each save attempt replaces the whole set.
    var errorIds by remember { mutableStateOf(emptySet<String>()) }

    Scaffold(
        topBar = { JohannesTopBar("Orbisy (F4)", onClose) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = padding.calculateTopPadding() + 8.dp,
                bottom = padding.calculateBottomPadding() + 24.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // One chip per set entry; clicking only changes `selected`.
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OrbSet.entries.forEach { set ->
                        FilterChip(
                            selected = selected == set,
                            onClick = { selected = set },
                            label = { Text("${set.title} (${set.code})") },
                        )
                    }
                }
            }
            item {
                // The `when` lists all three sets, so it needs no else branch.
                val tooltip = when (selected) {
                    OrbSet.BASE -> "Základní sada: aspekty radixu (Alt+6) a tětivy v kole."
                    OrbSet.DERIVED -> "Odvozená sada: aspekty odvozeného horoskopu (Alt+7) a úhly halbsum (Alt+H)."
                    OrbSet.MUTUAL -> "Vzájemná sada: aspekty odvozený × základní (Alt+8)."
                }
                Text(
                    text = "$tooltip Uloží se všechny tři sady najednou.",
                    fontSize = 12.sp,
                    color = JohannesPalette.muted,
                    lineHeight = 15.sp,
                )
            }
            item { Text("Planety", fontWeight = FontWeight.Bold) }
            item {
                Text(
                    "Hlavní a vedlejší orb každé planety.",
                    fontSize = 12.sp,
                    color = JohannesPalette.muted,
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Planeta", modifier = Modifier.weight(1f))
                    Text("Hlavní", modifier = Modifier.weight(1f))
                    Text("Vedlejší", modifier = Modifier.weight(1f))
                }
            }
            // The set code is part of each item key, so switching sets gives the rows new
            // identities instead of reusing the previous set's rows.
            items(OrbElement.entries, key = { "p-${selected.code}-${it.name}" }) { element ->
                val mainField = key(selected, "p", element.name, "main")
                val minorField = key(selected, "p", element.name, "minor")
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(element.name, modifier = Modifier.weight(1f))
                    // A missing key shows as an empty field; input is stored raw and is checked
                    // only when saving.
                    OrbField(edits[mainField] ?: "", mainField in errorIds, Modifier.weight(1f)) {
                        edits[mainField] = it
                    }
                    OrbField(edits[minorField] ?: "", minorField in errorIds, Modifier.weight(1f)) {
                        edits[minorField] = it
                    }
                }
            }
            item { Text("Aspekty", fontWeight = FontWeight.Bold) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Aspekt", modifier = Modifier.weight(1f))
                    Text("Orb", modifier = Modifier.weight(1f))
                }
            }
            // Aspects have a single orb column, stored as the "orb" column of group "a".
            items(AspectType.entries, key = { "a-${selected.code}-${it.name}" }) { aspect ->
                val mainField = key(selected, "a", aspect.name, "orb")
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(aspect.name, modifier = Modifier.weight(1f))
                    OrbField(edits[mainField] ?: "", mainField in errorIds, Modifier.weight(1f)) {
                        edits[mainField] = it
                    }
                }
            }
            // Parallel and contra-parallel share group "d"; the ids "parallel" and "contra" must
            // match those used in `fieldsOf` and `parseAll`.
            val parts = listOf("parallel" to "Paralela", "contra" to "Kontraparalela")
            items(parts, key = { "d-${selected.code}-${it.first}" }) { (id, label) ->
                val mainField = key(selected, "d", id, "orb")
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(label, modifier = Modifier.weight(1f))
                    OrbField(edits[mainField] ?: "", mainField in errorIds, Modifier.weight(1f)) {
                        edits[mainField] = it
                    }
                }
            }
            // Tlačítko sady obnoví výchozí hodnoty jen aktivního registru
            // a ostatní soubory zachová bez změny.
            item {
                // `putAll` overwrites only the selected set's keys with its defaults and leaves
                // the other sets' edits as typed, but it clears every error mark, including marks
                // on other sets.
                TextButton(
                    onClick = {
                        edits.putAll(fieldsOf(selected, JohannesOrbs.DEFAULTS[selected]))
                        errorIds = emptySet()
                        saveMsg = null
                    },
                ) {
                    Text("Výchozí hodnoty sady ${selected.code} (soubory ORBISY1${selected.code}.DT a ORBISY2${selected.code}.DT)", color = JohannesPalette.blue)
                }
            }
            // The message row exists only after a failed save; a successful save or a reset sets
            // it back to null.
            saveMsg?.let { msg ->
                item { Text(msg, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) }
            }
            item {
                // A linked set keeps the invalid keys in parse order: BASE first, then DERIVED,
                // then MUTUAL.
                Button(
                    onClick = {
                        val bad = linkedSetOf<String>()
                        val tables = parseAll(edits, bad)
                        if (bad.isEmpty() && tables != null) {
                            // Settings are read again at save time, and `copy` replaces only
                            // `orbs`, so every other setting is stored as currently saved rather
                            // than as it was when the screen opened.
                            val updated = AppSettings.load(ctx).copy(orbs = tables)
                            AppSettings.save(ctx, updated)
                            errorIds = emptySet()
                            saveMsg = null
                            onSaved(updated)
                            onClose()
                        } else {
                            errorIds = bad
                            // Every key starts with its set code and a slash, so an invalid key
                            // such as code/a/name/orb places its set in the message.
                            val sets = OrbSet.entries.filter { set -> bad.any { it.startsWith("${set.code}/") } }
                            saveMsg = "Orbis musí být číslo od 0 do 99,999" + " (sada: ${sets.joinToString { it.title }})."
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                ) { Text("Uložit") }
            }
        }
    }
}

/** Textové pole pro jednu hodnotu orbu. */
@Composable
internal fun OrbField(value: String, isError: Boolean, modifier: Modifier, onChange: (String) -> Unit) {
    // The decimal keyboard is only an input hint; any text can still be entered, which is why
    // `parseOrb` checks everything.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier,
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
    )
}

/** Klíč textového pole: sada/skupina/položka/sloupec. */
internal fun key(set: OrbSet, group: String, id: String, column: String) =
    "${set.code}/$group/$id/$column"

/**
 * Uses the same number formatting as `OrbTable`, so an unchanged field parses back to the stored
 * value.
 */
private fun formatOrb(value: Double) = OrbTable.format(value)

/** Textové hodnoty polí jedné sady podle tabulky orbů. */
private fun fieldsOf(set: OrbSet, table: OrbTable) = buildMap {
    // `getValue` throws if the table lacks an entry for an element or aspect. The keys written
    // here are exactly the ones `parseAll` reads back.
    OrbElement.entries.forEach { element ->
        val orb = table.planets.getValue(element)
        put(key(set, "p", element.name, "main"), formatOrb(orb.main))
        put(key(set, "p", element.name, "minor"), formatOrb(orb.minor))
    }
    AspectType.entries.forEach { put(key(set, "a", it.name, "orb"), formatOrb(table.aspects.getValue(it).toDouble())) }
    put(key(set, "d", "parallel", "orb"), formatOrb(table.parallel))
    put(key(set, "d", "contra", "orb"), formatOrb(table.contraParallel))
}

/** Převod textu pole na orb v rozsahu 0 až pod 100. Při chybě vrátí 0
 * a klíč pole přidá do [bad]. */
private fun parseOrb(text: String?, id: String, bad: MutableSet<String>): Double {
    // Surrounding spaces are trimmed and a decimal comma is accepted, so " 7,5" becomes 7.5; text
    // that is not a number gives null.
    val number = text?.trim()?.replace(',', '.')?.toDoubleOrNull()
    if (number == null || number.isNaN() || number < 0.0 || number >= OrbTable.MAX_EXCLUSIVE) {
        // 0.0 is only a placeholder: the key is recorded, and the caller discards the tables
        // whenever `bad` is not empty.
        bad += id
        return 0.0
    }
    // Valid values are rounded by `OrbTable.round` before they go into the table.
    return OrbTable.round(number)
}

/** Načte tabulku orbů jedné sady z textových polí. */
private fun parseAll(values: Map<String, String>, bad: MutableSet<String>, set: OrbSet): OrbTable {
    // Parsing goes on after an invalid field, so one pass collects every invalid key of the set
    // rather than only the first.
    val planets = OrbElement.entries.associateWith { element ->
        PlanetOrb(
            parseOrb(values[key(set, "p", element.name, "main")], key(set, "p", element.name, "main"), bad),
            parseOrb(values[key(set, "p", element.name, "minor")], key(set, "p", element.name, "minor"), bad),
        )
    }
    val aspects = AspectType.entries.associateWith { aspect ->
        parseOrb(values[key(set, "a", aspect.name, "orb")], key(set, "a", aspect.name, "orb"), bad)
    }
    val parallel = parseOrb(values[key(set, "d", "parallel", "orb")], key(set, "d", "parallel", "orb"), bad)
    val contra = parseOrb(values[key(set, "d", "contra", "orb")], key(set, "d", "contra", "orb"), bad)
    return OrbTable(planets, aspects, parallel, contra)
}

/**
 * Parses the three sets in a fixed order into one shared `bad` set and returns null if any field
 * of any set failed, so a partly valid result is never saved.
 */
private fun parseAll(values: Map<String, String>, bad: MutableSet<String>): OrbTables? {
    val tables = OrbTables(
        parseAll(values, bad, OrbSet.BASE),
        parseAll(values, bad, OrbSet.DERIVED),
        parseAll(values, bad, OrbSet.MUTUAL),
    )
    return tables.takeIf { bad.isEmpty() }
}
