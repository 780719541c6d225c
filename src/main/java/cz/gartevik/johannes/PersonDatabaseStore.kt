package cz.gartevik.johannes

import android.content.Context
import android.net.Uri
import cz.gartevik.johannes.domain.database.DboFile
import cz.gartevik.johannes.domain.database.DboPerson
import java.io.File

/**
 * Správce databází osob. Každá databáze je .DBO soubor ve vnitřním úložišti,
 * importovaný uživatelem; vestavěné databáze nejsou.
 */
object PersonDatabaseStore {

    private const val DIR = "osoby"

    /** Načtená databáze: zdrojový soubor + rozparsované osoby. */
    data class Database(val file: File, val persons: List<DboPerson>) {
        val name: String get() = file.name
    }

    /** Všechny databáze ve vnitřním úložišti. */
    fun list(context: Context): List<Database> {
        val files = directory(context).listFiles { f -> f.isFile } ?: return emptyList()
        // Sorted by case-insensitive name; a file that fails to parse is listed with no persons
        // rather than failing the listing.
        return files
            .sortedBy { it.name.lowercase() }
            .map { f -> Database(f, runCatching { DboFile.parse(f.readBytes()) }.getOrDefault(emptyList())) }
    }

    /** Importuje .DBO z URI jako novou databázi; vrací ji, nebo vyhodí chybu. */
    fun import(context: Context, uri: Uri): Database {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("Soubor se nepodařilo otevřít.")
        if (bytes.isEmpty()) throw IllegalArgumentException("Soubor je prázdný.")
        // Records are DboFile.RECORD_SIZE bytes each, so a trailing partial record rejects the
        // whole file before parsing.
        if (bytes.size % DboFile.RECORD_SIZE != 0) {
            throw IllegalArgumentException(
                "Soubor nemá formát databáze osob Johannese (délka není násobkem " +
                    "${DboFile.RECORD_SIZE} bajtů).",
            )
        }
        val parsed = DboFile.parse(bytes)
        if (parsed.isEmpty()) throw IllegalArgumentException("V souboru není žádná čitelná osoba.")
        val target = File(directory(context), CityDatabaseStore.safeName(CityDatabaseStore.displayName(context, uri, "osoby.dbo"), "osoby", ".DBO"))
        // A file with the same name is overwritten.
        target.writeBytes(bytes)
        return Database(target, parsed)
    }

    /** Zapíše soubor databáze beze změny do URI (kopie mimo aplikaci). */
    fun export(context: Context, uri: Uri, db: Database) {
        context.contentResolver.openOutputStream(uri)?.use { it.write(db.file.readBytes()) }
            ?: throw IllegalArgumentException("Soubor se nepodařilo otevřít.")
    }

    fun delete(db: Database) {
        db.file.delete()
    }

    private fun directory(context: Context): File =
        File(context.filesDir, DIR).apply { mkdirs() }
}
