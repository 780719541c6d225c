package cz.gartevik.johannes

import android.content.Context

import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixRequest

import org.json.JSONArray
import org.json.JSONObject

/**
 * Paměť horoskopů.
 *
 * Ukládá jen zadání (RadixRequest) v SharedPreferences jako JSON, žádnou
 * kopii vypočteného radixu.
 *
 * Rozbité uložené pole se před přepsáním schová pod klíčem
 * radices_unreadable_<ms>; nečitelné položky zůstávají uložené a nerozbijí
 * ostatní horoskopy.
 */
object RadixMemory {
    private const val FILE = "johannes_memory"
    private const val KEY = "radices"
    private const val UNREADABLE_PREFIX = "radices_unreadable_"

    /** Verze formátu uložených dat. */
    const val FORMAT = 1

    /** Nejvyšší počet uložených horoskopů. */
    const val MAX_ITEMS = 36

    private class Entry(val value: Any, val parsed: SavedRadix?)

    fun load(context: Context): List<SavedRadix> = entries(context).mapNotNull { it.parsed }

    fun unreadableCount(context: Context): Int = entries(context).count { it.parsed == null }

    fun save(context: Context, request: RadixRequest): SavedRadix {
        val entries = entries(context)
        // Only readable entries count toward MAX_ITEMS, so unreadable ones never block saving.
        if (entries.count { it.parsed != null } >= MAX_ITEMS) throw MemoryFullException()
        // The new id is above every stored id, including ids inside unreadable objects. Example:
        // now 1000 and top id 1000 gives 1001.
        val radix = SavedRadix(nextId(entries), request)
        // The new entry goes first, so load() returns newest first. Unreadable entries are written
        // back unchanged.
        write(context, listOf(Entry(radix.toJson(), radix)) + entries)
        return radix
    }

    fun delete(context: Context, id: Long) {
        // Unreadable entries have parsed == null, so they never match and always stay stored.
        write(context, entries(context).filter { it.parsed?.id != id })
    }

    fun rename(context: Context, id: Long, name: String) {
        // Unreadable entries have parsed == null, so they never match and are written back unchanged.
        write(context, entries(context).map { entry ->
            entry.parsed?.takeIf { it.id == id }
                ?.let { SavedRadix(id, it.request.copy(name = name)) }
                ?.let { Entry(it.toJson(), it) }
                ?: entry
        })
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Samotně uložené pole dekódované z disku, nebo null, když je rozbité. */
    private fun rawArray(context: Context): JSONArray? {
        // A missing key reads as an empty array, not as a broken one.
        val json = prefs(context).getString(KEY, "[]") ?: "[]"
        return runCatching { JSONArray(json) }.getOrNull()
    }

    private fun entries(context: Context): List<Entry> {
        // A broken array gives no entries. write() then stashes the old text before replacing it.
        val raw = rawArray(context) ?: return emptyList()
        return (0 until raw.length()).map { i ->
            val value = raw[i]
            // Nečitelná položka nemá rozbít zbytek listu, zůstane v uložených datech.
            val parsed = (value as? JSONObject)?.let { runCatching { it.toSavedRadix() }.getOrNull() }
            Entry(value, parsed)
        }
    }

    /** Unikátní i při vícenásobném uložení v téže milisekundě. */
    private fun nextId(entries: List<Entry>): Long =
        maxOf(System.currentTimeMillis(), (entries.maxOfOrNull { (it.value as? JSONObject)?.optLong("id") ?: 0L } ?: 0L) + 1L)

    private fun write(context: Context, entries: List<Entry>) {
        val prefs = prefs(context)
        val editor = prefs.edit()
        // Rozbité uložené pole schováme (s časovým razítkem) ještě před přepsáním.
        if (rawArray(context) == null) {
            // The stash goes into the same editor, so one commit() writes both the stash and the
            // new array.
            editor.putString(
                UNREADABLE_PREFIX + System.currentTimeMillis(),
                prefs.getString(KEY, null),
            )
        }
        val raw = JSONArray()
        entries.forEach { raw.put(it.value) }
        // commit(), ne apply(): neúspěšný zápis se musí ohlásit.
        if (!editor.putString(KEY, raw.toString()).commit()) {
            error("Paměť horoskopů se nepodařilo uložit")
        }
    }

    private fun SavedRadix.toJson(): JSONObject = JSONObject().apply {
        put("v", FORMAT)
        put("id", id)
        put("name", request.name)
        put("year", request.year)
        put("month", request.month)
        put("day", request.day)
        put("hour", request.localHour)
        put("minute", request.localMinute)
        put("second", request.localSecond)
        put("offset", request.utcOffsetHours)
        put("lat", request.latitude)
        put("lon", request.longitude)
        // Characters are stored as one-letter strings and read back with firstOrNull().
        put("houses", request.houseSystem.toString())
        put("place", request.place)
        put("calendar", request.calendarSystem.code.toString())
        put("orbMode", request.orbMode.code.toString())
    }

    /**
     * A missing or mistyped required field (get*) throws, and entries() keeps that item as
     * unreadable. Optional fields fall back to defaults.
     */
    private fun JSONObject.toSavedRadix() = SavedRadix(
        id = getLong("id"),
        request = RadixRequest(
            name = optString("name"),
            year = getInt("year"),
            month = getInt("month"),
            day = getInt("day"),
            localHour = getInt("hour"),
            localMinute = getInt("minute"),
            utcOffsetHours = getDouble("offset"),
            latitude = getDouble("lat"),
            longitude = getDouble("lon"),
            houseSystem = optString("houses", "P").firstOrNull() ?: 'P',
            place = optString("place"),
            calendarSystem = CalendarSystem.fromCode(
                optString("calendar", "G").firstOrNull(), CalendarSystem.GREGORIAN,
            ),
            // Položky bez orbMode dostanou výchozí kód "A".
            orbMode = OrbMode.fromCode(optString("orbMode", "A").firstOrNull()),
            // Položky bez sekund berou 0.
            localSecond = optInt("second", 0),
        ),
    )
}
