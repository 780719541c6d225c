/*
 * Loads and saves the app's JohannesSettings in one private SharedPreferences file. load reads
 * every key through small helpers that turn a failed read into a default, then migrates older
 * data. It picks the calendar fallback by whether older keys exist, and turns a lone saved
 * major-aspect orb into a base orb table. save validates its input, writes every key through one
 * editor and commits synchronously. saveTextScale writes only the text scale key, and both writers
 * throw if the commit fails.
 */
package cz.gartevik.johannes

import android.content.Context
import android.content.SharedPreferences
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTable
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.output.Harmonics
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.view.TextScale
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings
import cz.gartevik.johannes.domain.wheel.WheelReference

/**
 * Nastavení aplikace uložené v SharedPreferences.
 */
object AppSettings {

    /**
     * File name shared by load, save and saveTextScale; all three must open the same file.
     */
    private const val FILE = "johannes_settings"
    /**
     * Must stay equal to the "textScale" literal used in load and save, otherwise saveTextScale
     * would write a key that load never reads.
     */
    private const val TEXT_SCALE_KEY = "textScale"

    /** Načte uložené nastavení; chybějící hodnoty dopočítá ze starší verze (migrace). */
    fun load(context: Context): JohannesSettings {
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // Only the first character is kept, so a missing, unreadable or empty string gives 'P'.
        val house = loadStr(prefs, "houseSystem")?.firstOrNull() ?: 'P'

        // Kalendář bez uloženého kódu: instalace bez jakýchkoli uložených klíčů
        // dostane Mixed, starší instalace s uloženým nastavením Gregoriánský.
        val fallbackCalendar = if (!prefs.contains("houseSystem") &&
            !prefs.contains("majorAspectOrb")
        ) CalendarSystem.MIXED else CalendarSystem.GREGORIAN
        // A missing or empty stored code passes null, leaving the choice to fromCode with the
        // fallback picked above.
        val calendar = CalendarSystem.fromCode(
            loadStr(prefs, "calendarSystem")?.firstOrNull(),
            fallbackCalendar,
        )

        // Stored as Float and widened to Double, then clamped to the same ±14 range that save
        // requires. For example, a stored 15.5 loads as 14.0.
        val offset = loadFlt(prefs, "defaultUtcOffsetHours", 1f).toDouble().coerceIn(-14.0, 14.0)
        val orbMode = OrbMode.fromCode(loadStr(prefs, "orbMode")?.firstOrNull())

        // Migrace orbů: není-li ještě uložená základní tabulka, ale je uložené
        // jediné číslo pro hlavní aspekty (0 až pod 100), převedeme ho na základní
        // tabulku — ostatní hodnoty zůstanou z výchozích.
        val base: OrbTable = run {
            // A saved orbs_Z means the newer format wins and the old single number is ignored.
            // Without majorAspectOrb there is nothing to migrate.
            val savedMajor = if (prefs.contains("orbs_Z") || !prefs.contains("majorAspectOrb")) {
                null
            } else {
                // The default 9 is reached only when the key exists but holds another type. A
                // saved 7.5 passes the range check; 100 or -1 yields null, so the saved base table
                // is read instead.
                val v = loadFlt(prefs, "majorAspectOrb", 9f).toDouble()
                if (v >= 0.0 && v < OrbTable.MAX_EXCLUSIVE) v else null
            }
            if (savedMajor != null) {
                var t = JohannesOrbs.DEFAULTS.base
                // withAspect returns a new table, so the result is reassigned for each major
                // aspect, starting from the default base table.
                for (type in AspectType.MAJOR) t = t.withAspect(type, OrbTable.round(savedMajor))
                t
            } else {
                loadOrbTable(prefs, OrbSet.BASE)
            }
        }
        // Only the base table can come from migration; derived and mutual are always read from
        // their own orbs_ keys or defaults.
        val orbs = OrbTables(
            base = base,
            derived = loadOrbTable(prefs, OrbSet.DERIVED),
            mutual = loadOrbTable(prefs, OrbSet.MUTUAL),
        )

        // Reference kola podle uloženého kódu.
        val wheelReference = WheelReference.fromCode(loadStr(prefs, "wheelReference")?.firstOrNull())
        // The tags z, o and v must match the harm_ key names written by save.
        val harmonics = Harmonics.HarmonicSettings(
            base = loadHarm(prefs, "z", Harmonics.DEFAULTS.base),
            derived = loadHarm(prefs, "o", Harmonics.DEFAULTS.derived),
            mutual = loadHarm(prefs, "v", Harmonics.DEFAULTS.mutual),
        )

        // Aspekty na kole se načítají jako celek; při chybě dekódování se použije
        // celé výchozí nastavení.
        val wheelAspects = runCatching {
            // Absent keys are passed as null rather than a default, so fromCodes can tell a
            // missing value from a stored one. Any exception replaces all four wheel values with
            // DEFAULT.
            WheelAspectSettings.fromCodes(
                source = if (prefs.contains("wheelAspectSource")) loadInt(prefs, "wheelAspectSource", 3) else null,
                drawn = loadStr(prefs, "wheelAspectsDrawn"),
                planetsOnly = if (prefs.contains("wheelAspectsPlanetsOnly")) loadBool(prefs, "wheelAspectsPlanetsOnly", true) else null,
                lines = loadStr(prefs, "wheelAspectLines"),
            )
        }.getOrDefault(WheelAspectSettings.DEFAULT)

        // Without a stored value, shortcuts are hidden.
        val showShortcuts = loadBool(prefs, "showShortcuts", false)
        // clamp also bounds a stored value that lies out of range.
        val textScale = TextScale.clamp(loadFlt(prefs, "textScale", TextScale.DEFAULT))

        return JohannesSettings(
            houseSystem = house,
            calendarSystem = calendar,
            defaultUtcOffsetHours = offset,
            orbMode = orbMode,
            orbs = orbs,
            wheelReference = wheelReference,
            harmonics = harmonics,
            wheelAspects = wheelAspects,
            showShortcuts = showShortcuts,
            textScale = textScale,
        )
    }

    // Izolované čtení po klíči: poškozená hodnota (např. jiného typu) se zahodí
    // a použije se výchozí hodnota, nikoli celý soubor. U textScale hodnotu
    // navíc hlídá TextScale.clamp.
    private fun loadStr(prefs: SharedPreferences, key: String): String? =
        runCatching { prefs.getString(key, null) }.getOrNull()

    /**
     * Same pattern as loadStr, but a failed read, such as a value of another type, yields the
     * given default instead of null.
     */
    private fun loadFlt(prefs: SharedPreferences, key: String, default: Float): Float =
        runCatching { prefs.getFloat(key, default) }.getOrDefault(default)

    private fun loadBool(prefs: SharedPreferences, key: String, default: Boolean): Boolean =
        runCatching { prefs.getBoolean(key, default) }.getOrDefault(default)

    private fun loadInt(prefs: SharedPreferences, key: String, default: Int): Int =
        runCatching { prefs.getInt(key, default) }.getOrDefault(default)

    /** Načte jednu skupinu tabulky orbů; chybějící nebo nečitelná tabulka → výchozí. */
    private fun loadOrbTable(prefs: SharedPreferences, set: OrbSet): OrbTable =
        runCatching { OrbTable.decode(loadStr(prefs, "orbs_${set.code}")) }.getOrNull()
            ?: JohannesOrbs.DEFAULTS.get(set)

    /** Načte jednu harmonickou skupinu z klíčů `harm_<tag>_*`; nesmyslná/chybějící → výchozí. */
    private fun loadHarm(
        prefs: SharedPreferences,
        tag: String,
        default: Harmonics.Settings,
    ): Harmonics.Settings = runCatching {
        // Each field falls back to its default when its key is missing. An exception while
        // building Settings replaces the whole group with default.
        Harmonics.Settings(
            count = loadInt(prefs, "harm_${tag}_count", default.count),
            orbHarmonic = loadInt(prefs, "harm_${tag}_orb", default.orbHarmonic),
        )
    }.getOrDefault(default)

    /**
     * Uloží jen velikost textu, synchronně přes `commit()`, bez ohledu na stav
     * ostatního formuláře.
     */
    fun saveTextScale(context: Context, value: Float) {
        // The value is clamped before writing, so the file holds the same range that load would
        // enforce.
        val committed = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit()
            .putFloat(TEXT_SCALE_KEY, TextScale.clamp(value))
            .commit()
        // commit returns false when the write fails; check then throws IllegalStateException to
        // the caller.
        check(committed)
    }

    fun save(context: Context, value: JohannesSettings) {
        // Both require checks run before any edit is opened, so rejected settings leave the stored
        // file unchanged.
        val known = HouseSystems.supported.map { it.code }
        require(value.houseSystem in known)
        require(value.defaultUtcOffsetHours in -14.0..14.0)
        // All keys go through one editor and one commit. Writing orbs_Z means later loads skip the
        // majorAspectOrb migration, and calendarSystem is stored explicitly, so its fallback no
        // longer applies.
        val committed = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit()
            .putString("houseSystem", value.houseSystem.toString())
            .putString("calendarSystem", value.calendarSystem.code.toString())
            .putFloat("defaultUtcOffsetHours", value.defaultUtcOffsetHours.toFloat())
            .putString("orbMode", value.orbMode.code.toString())
            .putString("orbs_Z", value.orbs.base.encode())
            .putString("orbs_O", value.orbs.derived.encode())
            .putString("orbs_V", value.orbs.mutual.encode())
            .putString("wheelReference", value.wheelReference.code.toString())
            .putInt("harm_z_count", value.harmonics.base.count)
            .putInt("harm_z_orb", value.harmonics.base.orbHarmonic)
            .putInt("harm_o_count", value.harmonics.derived.count)
            .putInt("harm_o_orb", value.harmonics.derived.orbHarmonic)
            .putInt("harm_v_count", value.harmonics.mutual.count)
            .putInt("harm_v_orb", value.harmonics.mutual.orbHarmonic)
            .putInt("wheelAspectSource", value.wheelAspects.source.code)
            .putString("wheelAspectsDrawn", value.wheelAspects.drawnCode())
            .putBoolean("wheelAspectsPlanetsOnly", value.wheelAspects.planetsOnly)
            .putString("wheelAspectLines", value.wheelAspects.lineCode())
            .putBoolean("showShortcuts", value.showShortcuts)
            .putFloat("textScale", TextScale.clamp(value.textScale))
            .commit()
        // Throws IllegalStateException when the commit fails, as in saveTextScale.
        check(committed)
    }
}
