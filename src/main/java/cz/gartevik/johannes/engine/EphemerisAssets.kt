package cz.gartevik.johannes.engine

import android.content.Context

import java.io.File

/**
 * Efemeridní soubory dodávané v assets a jejich rozbalení do úložiště aplikace.
 */
object EphemerisAssets {

    const val ASSET_DIR = "ephe"

    // Rozsah dodaných efemerid (JD UT).
    const val MIN_JD_UT = 2378496.8
    /**
     * The bounds are inclusive in covers and in the warning, so a date exactly on a bound gets no
     * warning.
     */
    const val MAX_JD_UT = 2597641.4

    /** Do kterého roku sahají efemeridy planetek. */
    const val PLANETKY_DO_ROKU: Int = 2102

    /**
     * Varování pro datum mimo rozsah dodaných efemerid, jinak null.
     */
    fun varovaniMimoRozsah(jdUt: Double): String? = when {
        jdUt < MIN_JD_UT ->
            "Datum je před rokem 1800, tedy mimo dodávaná efemeridní data. " +
                "Spočítáno náhradním modelem Swiss Ephemeris — uvnitř dodávaného " +
                "rozsahu se od dat liší nejvýš o 6 vteřin oblouku, ale mimo něj " +
                "se ta odchylka změřit nedá a s odstupem roste."
        jdUt > MAX_JD_UT ->
            "Datum je po roce 2399, tedy mimo dodávaná efemeridní data. " +
                "Spočítáno náhradním modelem Swiss Ephemeris — uvnitř dodávaného " +
                "rozsahu se od dat liší nejvýš o 6 vteřin oblouku, ale mimo něj " +
                "se ta odchylka změřit nedá a s odstupem roste."
        else -> null
    }

    /**
     * The lock makes concurrent installs take turns instead of copying the same file at the same
     * time.
     */
    private val lock = Any()

    /** Rozbalí efemeridy do úložiště aplikace. */
    fun install(context: Context): File = synchronized(lock) {
        val target = File(context.filesDir, ASSET_DIR)
        ensureDirectory(target)

        // An empty or missing asset directory fails here rather than setting a path with no files.
        val entries = context.assets.list(ASSET_DIR).orEmpty()
        if (entries.isEmpty()) {
            error("V assets/$ASSET_DIR nejsou žádné efemeridní soubory")
        }

        // Runs on every install, but files already present are skipped, so repeat calls are cheap.
        copyTree(context, ASSET_DIR, target)
        SwissEph.setEphePath(target.absolutePath)
        target
    }

    private fun ensureDirectory(dir: File) {
        if (!dir.isDirectory) {
            dir.mkdirs()
            // mkdirs returns false if the directory appeared meanwhile; checking isDirectory
            // accepts that case.
            check(dir.isDirectory) { "Nelze vytvořit adresář pro efemeridy: $dir" }
        }
    }

    /**
     * Rekurzivně kopíruje z assets jen soubory, které v cíli ještě nejsou.
     */
    private fun copyTree(context: Context, assetPath: String, targetDir: File) {
        val assets = context.assets
        for (name in assets.list(assetPath).orEmpty()) {
            val child = "$assetPath/$name"
            val nested = assets.list(child)
            // A file lists as empty, so only a non-empty listing counts as a directory.
            if (nested != null && nested.isNotEmpty()) {
                val subdir = File(targetDir, name)
                ensureDirectory(subdir)
                copyTree(context, child, subdir)
            } else {
                val target = File(targetDir, name)
                if (target.exists()) continue
                // Kopíruje se do dočasného souboru, který se teprve potom přejmenuje.
                val partFile = File(targetDir, "$name.rozdelano")
                assets.open(child).use { input ->
                    partFile.outputStream().use { output -> input.copyTo(output) }
                }
                // Stačí i to, že cílový soubor mezitím vznikl jinak.
                val claimed = partFile.renameTo(target) || target.exists()
                if (!claimed) {
                    partFile.delete()
                    error("Nelze dokončit rozbalení efemerid: $target")
                }
                // Removes the temporary file left when the rename failed but the target already
                // existed.
                partFile.delete()
            }
        }
    }

    /** Zda datum leží v rozsahu dodaných efemerid. */
    fun covers(jdUt: Double): Boolean = jdUt in MIN_JD_UT..MAX_JD_UT
}
