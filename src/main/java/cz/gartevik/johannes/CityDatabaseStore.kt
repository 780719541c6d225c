package cz.gartevik.johannes

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import cz.gartevik.johannes.domain.database.City
import cz.gartevik.johannes.domain.database.CityFile
import java.io.File

/**
 * Správce databází měst. Každá databáze je .DT soubor ve vnitřním úložišti.
 *
 * Kdykoli některá vestavěná databáze chybí, doinstaluje se z assets;
 * uživatel může přidávat vlastní .DT soubory.
 * [DEFAULT_FILE] je „výchozí" databáze.
 */
object CityDatabaseStore {

    private const val DIR = "mesta"
    private const val ASSET_DIR = "mesta"

    /** Název výchozí databáze. */
    const val DEFAULT_FILE = "MESTA-2.DT"

    /** Vestavěné databáze z assets/mesta/. */
    val BUILT_IN = listOf(
        DEFAULT_FILE, "EVROPA.DT", "ASIE.DT", "AFRIKA.DT", "JAMERIKA.DT", "SAMERIKA.DT",
    )

    /** Načtená databáze: zdrojový soubor + rozparsovaná místa. */
    data class Database(val file: File, val cities: List<City>) {
        val name: String get() = file.name
        val isDefault: Boolean get() = name.equals(DEFAULT_FILE, ignoreCase = true)
    }

    /** Všechny databáze ve vnitřním úložišti (doinstaluje chybějící vestavěné). */
    fun list(context: Context): List<Database> {
        ensureBuiltIn(context)
        val files = directory(context).listFiles { f -> f.isFile } ?: return emptyList()
        // The default database sorts first, the rest by case-insensitive name; a file that fails
        // to parse is listed with no cities rather than failing the listing.
        return files
            .sortedWith(compareBy({ !it.name.equals(DEFAULT_FILE, ignoreCase = true) }, { it.name.lowercase() }))
            .map { f -> Database(f, runCatching { CityFile.parse(f.readBytes()) }.getOrDefault(emptyList())) }
    }

    /** Výchozí databáze (MESTA-2.DT). */
    fun default(context: Context): Database =
        list(context).first { it.isDefault }

    /** Importuje .DT z URI jako novou databázi; vrací ji, nebo vyhodí chybu. */
    fun import(context: Context, uri: Uri): Database {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("Soubor se nepodařilo otevřít.")
        if (bytes.isEmpty()) throw IllegalArgumentException("Soubor je prázdný.")
        // Records are 43 bytes each, so a trailing partial record rejects the whole file before
        // parsing.
        if (bytes.size % CityFile.RECORD_SIZE != 0) {
            throw IllegalArgumentException(
                "Soubor nemá formát databáze měst Johannese (délka není násobkem " +
                    "${CityFile.RECORD_SIZE} bajtů).",
            )
        }
        val parsed = CityFile.parse(bytes)
        if (parsed.isEmpty()) throw IllegalArgumentException("V souboru není žádné čitelné město.")
        val name = safeName(displayName(context, uri))
        val target = File(directory(context), name)
        // A file with the same name, built-in ones included, is overwritten.
        target.writeBytes(bytes)
        return Database(target, parsed)
    }

    /** Přidá město do databáze a zapíše ji. Vrací aktualizovanou databázi
     *  (nebo `null`, pokud ho [CityFile.add] nepřijal). */
    fun add(db: Database, city: City): Database? {
        // When add rejects the city, the file is not rewritten.
        val updated = CityFile.add(db.cities, city) ?: return null
        db.file.writeBytes(CityFile.encode(updated))
        return db.copy(cities = updated)
    }

    /** Odstraní město a zapíše databázi zpět. Vrací aktualizovanou databázi. */
    fun remove(db: Database, city: City): Database {
        // Removes only the first entry equal to city.
        val updated = db.cities - city
        db.file.writeBytes(CityFile.encode(updated))
        return db.copy(cities = updated)
    }

    fun delete(db: Database) {
        // Deleting a built-in file only lasts until the next list call, which reinstalls it.
        db.file.delete()
    }

    /** Obnoví vestavěný soubor ([BUILT_IN]) na stav z assets.
     *  Vrací obnovenou databázi, nebo `null` pokud šlo o vlastní soubor. */
    fun restore(context: Context, db: Database): Database? {
        if (db.name !in BUILT_IN) {
            return null
        }
        context.assets.open("$ASSET_DIR/${db.name}").use { input ->
            db.file.outputStream().use { input.copyTo(it) }
        }
        // Unlike list, a parse error here propagates to the caller.
        return Database(db.file, CityFile.parse(db.file.readBytes()))
    }

    private fun ensureBuiltIn(context: Context) {
        val dir = directory(context)
        for (name in BUILT_IN) {
            val f = File(dir, name)
            if (!f.exists()) {
                // Copy errors are swallowed so listing still works; the file stays missing and is
                // retried on the next call.
                runCatching {
                    context.assets.open("$ASSET_DIR/$name").use { input ->
                        f.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        }
    }

    private fun directory(context: Context): File =
        File(context.filesDir, DIR).apply { mkdirs() }

    internal fun displayName(context: Context, uri: Uri, fallback: String = "mesta.dt"): String {
        val fromProvider = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull()
        return fromProvider?.takeIf { it.isNotBlank() } ?: uri.lastPathSegment?.substringAfterLast('/') ?: fallback
    }

    /** Očistí název na bezpečný basename; koncovku (.DT) doplní, pokud chybí (bez ohledu na velikost písmen). */
    internal fun safeName(name: String, base: String = "mesta", suffix: String = ".DT"): String {
        // Characters outside letters, digits, dot, underscore, space and hyphen become '_', so
        // "Praha (1).dt" gives "Praha _1_.dt"; a blank result falls back to [base].
        val clean = name.replace(Regex("[^A-Za-z0-9._ -]"), "_").trim().ifBlank { base }
        // The suffix check ignores case: "x.dt" stays as is, while "mesta" becomes "mesta.DT".
        return if (clean.lowercase().endsWith(suffix.lowercase())) clean else "$clean$suffix"
    }
}
