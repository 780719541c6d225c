package cz.gartevik.johannes.engine

/**
 * Tenká obálka nativního jádra Swiss Ephemeris (klientská strana JNI mostu).
 *
 * Nativní globální stav (např. cesta k efemeridám) je jeden na celý proces,
 * proto se veškerá nativní volání provádějí uvnitř `synchronized(lock)`.
 * Cestu nastavuje [setEphePath]; každé vlákno si ji před výpočtem
 * v případě potřeby znovu nastaví.
 */
object SwissEph {
    // Identifikátory těles (jako ve swisseph.h).

    private const val RISE_TRANS_NO_EVENT = -2

    /** SE_SUN */
const val SUN = 0
    /** SE_MOON */
const val MOON = 1
    /** SE_MERCURY */
const val MERCURY = 2
    /** SE_VENUS */
const val VENUS = 3
    /** SE_MARS */
const val MARS = 4
    /** SE_JUPITER */
const val JUPITER = 5
    /** SE_SATURN */
const val SATURN = 6
    /** SE_URANUS */
const val URANUS = 7
    /** SE_NEPTUNE */
const val NEPTUNE = 8
    /** SE_PLUTO */
const val PLUTO = 9
    /** SE_MEAN_NODE (střední severní uzel) */
const val MEAN_NODE = 10
    /** SE_TRUE_NODE (pravý severní uzel) */
const val TRUE_NODE = 11
    /** SE_MEAN_APOG (střední Lilith) */
const val MEAN_APOG = 12
    /** SE_OSCU_APOG (pravá Lilith) */
const val OSCU_APOG = 13
    /** SE_EARTH */
const val EARTH = 14
    /** SE_CHIRON */
const val CHIRON = 15
    /** SE_PHOLUS */
const val PHOLUS = 16
    /** SE_CERES (planetka) */
const val CERES = 17
    /** SE_PALLAS */
const val PALLAS = 18
    /** SE_JUNO */
const val JUNO = 19
    /** SE_VESTA */
const val VESTA = 20

    /**
     * SE_ECL_NUT — pseudo-těleso pro nutaci a šikmost ekliptiky.
     */
    const val ECL_NUT = -1

    // Indexy bodů v poli ascmc[] z [housesEx].
    /** Ascendent v ascmc[]. */
const val ASC = 0
    /** Medium Coeli v ascmc[]. */
const val MC = 1
    /** ARMC v ascmc[]. */
const val ARMC = 2
    /** Vertex v ascmc[]. */
const val VERTEX = 3
    /** Rovníkový ascendent v ascmc[]. */
const val EQUASC = 4
    /** Co-ascendent 1 v ascmc[]. */
const val COASC1 = 5
    /** Co-ascendent 2 v ascmc[]. */
const val COASC2 = 6
    /** Polární ascendent v ascmc[]. */
const val POLASC = 7

    // Volby pro swe_rise_trans(): druh hledané události.
    /** SE_CALC_RISE — vypočítat východ. */
const val CALC_RISE = 0x1

    /** SE_CALC_SET — vypočítat západ. */
const val CALC_SET = 0x2
    /** SE_CALC_MTRANSIT — vypočítat průchod horním meridiánem. */
const val CALC_MTRANSIT = 0x4

    /** SE_CALC_ITRANSIT — vypočítat průchod dolním meridiánem. */
const val CALC_ITRANSIT = 0x8

    /** SE_BIT_CIVIL_TWILIGHT — občanský soumrak. */
const val BIT_CIVIL_TWILIGHT = 1024

    /** SE_BIT_NAUTIC_TWILIGHT — nautický soumrak. */
const val BIT_NAUTIC_TWILIGHT = 2048

    /** SE_BIT_ASTRO_TWILIGHT — astronomický soumrak. */
const val BIT_ASTRO_TWILIGHT = 4096

    /** SE_BIT_DISC_BOTTOM — spodní okraj disku. */
const val BIT_DISC_BOTTOM = 8192

    /** SE_BIT_DISC_CENTER — střed disku. */
const val BIT_DISC_CENTER = 256

    /** SE_BIT_FIXED_DISC_SIZE — pevná velikost disku. */
const val BIT_FIXED_DISC_SIZE = 16384

    /** SE_BIT_NO_REFRACTION — nezapočítat refrakci. */
const val BIT_NO_REFRACTION = 512

    /** SE_BIT_GEOCTR_NO_ECL_LAT — použít ekliptikální šířku = 0. */
const val BIT_GEOCTR_NO_ECL_LAT = 128

    // Volby pro swe_calc()/swe_calc_ut(): parametr iflag.
    /** SEFLG_JPLEPH — použít efemeridy JPL. */
const val FLG_JPLEPH = 1

    /** SEFLG_SWIEPH — použít efemeridy Swiss Ephemeris. */
const val FLG_SWIEPH = 2

    /** SEFLG_MOSEPH — použít Moshierovu teorii. */
const val FLG_MOSEPH = 4

    /** SEFLG_HELCTR — heliocentrické polohy. */
const val FLG_HELCTR = 8

    /** SEFLG_TRUEPOS — geometrická (skutečná) poloha. */
const val FLG_TRUEPOS = 16

    /** SEFLG_J2000 — bez precese. */
const val FLG_J2000 = 32

    /** SEFLG_NONUT — bez nutace. */
const val FLG_NONUT = 64

    /** SEFLG_SPEED — vypočítat i rychlosti. */
const val FLG_SPEED = 256

    /** SEFLG_NOGDEFL — bez gravitační deflexe světla. */
const val FLG_NOGDEFL = 512

    /** SEFLG_NOABERR — bez aberace světla. */
const val FLG_NOABERR = 1024

    /** SEFLG_EQUATORIAL — rovníkové souřadnice. */
const val FLG_EQUATORIAL = 2048

    /** SEFLG_XYZ — kartézské souřadnice. */
const val FLG_XYZ = 4096

    /** SEFLG_RADIANS — úhly v radiánech. */
const val FLG_RADIANS = 8192

    /** SEFLG_BARYCTR — barycentrické polohy. */
const val FLG_BARYCTR = 16384

    /** SEFLG_TOPOCTR — topocentrické polohy. */
const val FLG_TOPOCTR = 32768

    /** SEFLG_SIDEREAL — siderický zvěrokruh. */
const val FLG_SIDEREAL = 65536

    /** SEFLG_ICRS — referenční rámec ICRS. */
const val FLG_ICRS = 131072

    // Volby kalendáře pro julday() a revjul().
    /** SE_JUL_CAL — juliánský kalendář. */
const val JUL_CAL = 0

    /** SE_GREG_CAL — gregoriánský kalendář. */
const val GREG_CAL = 1

    /**
     * One lock guards both library loading and every native call, because the native global state
     * is shared by the whole process.
     */
    private val lock = Any()

    /** Verze cesty, zvyšuje se při každém nastavení cesty. */
    @Volatile private var verzeCesty = 0

    /** Verze cesty, která je nastavena na daném vlákně. */
    private val cestaNaVlakne = ThreadLocal<Int>()

    /** Zajistí, aby nativní jádro na tomto vlákně mělo nastavenou aktuální cestu. */
    private fun zajistiCestuNaTomtoVlakne() {
        val verze = verzeCesty
        // A thread that has not run this yet gets null from the ThreadLocal, which never equals an
        // Int, so its first call always applies the path.
        if (cestaNaVlakne.get() != verze) {
            // With no path stored, nothing is applied and the version is not recorded, so the
            // check repeats on every call until a path exists.
            ephePath?.let {
                nativeSetEphePath(it)
                cestaNaVlakne.set(verze)
            }
        }
    }

    /**
     * Cesta k adresáři se soubory efemerid (viz [setEphePath]).
     */
    @Volatile private var ephePath: String? = null

    // Nativní knihovna se nahrává líně při prvním volání.
    @Volatile private var loaded = false

    /**
     * Double-checked loading: the volatile flag skips the lock once loaded, and the inner check
     * keeps two racing threads from loading twice. If loadLibrary throws, the flag stays false and
     * the next call retries.
     */
    private fun ensureLoaded() {
        if (!loaded) synchronized(lock) {
            if (!loaded) {
                System.loadLibrary("swe_jni")
                loaded = true
            }
        }
    }

    /**
     * Provede [blok] pod nativním zámkem, s cestou k efemeridám zajištěnou
     * pro toto vlákno.
     */
    @Suppress("unused")
    fun <T> withLock(blok: () -> T): T {
        ensureLoaded()
        return synchronized(lock) {
            // Lets a caller run several native calls under one lock, with the path already applied
            // for this thread.
            zajistiCestuNaTomtoVlakne()
            blok()
        }
    }

    /**
     * Verze nativního jádra Swiss Ephemeris.
     */
    fun version(): String {
        ensureLoaded()
        return synchronized(lock) { nativeVersion() }
    }

    /**
     * Nastaví adresář se soubory efemerid, uloží jej do [ephePath]
     * a zvýší verzi cesty.
     */
    fun setEphePath(path: String?) {
        ensureLoaded()
        synchronized(lock) {
            // The path is applied on this thread and this thread is marked current. Other threads
            // see the bumped version and reapply the stored path before their next path-checked
            // call.
            nativeSetEphePath(path)
            ephePath = path
            verzeCesty++
            cestaNaVlakne.set(verzeCesty)
        }
    }

    /** Aktuálně nastavená cesta k efemeridám, nebo `null`. */
    fun ephePath(): String? = ephePath

    /**
     * Uzavře nativní soubory efemerid.
     */
    fun close() {
        // Returns without loading the native library if it was never loaded.
        if (!loaded) return
        // Held so the files are not closed in the middle of another thread's native call.
        synchronized(lock) { nativeClose() }
    }

    /** Juliánský den pro kalendářní datum a čas (swe_julday). */
    fun julday(
        year: Int, month: Int, day: Int, hour: Double,
        gregflag: Int = GREG_CAL
    ): Double {
        ensureLoaded()
        return synchronized(lock) { nativeJulday(year, month, day, hour, gregflag) }
    }

    /** Opak [julday]: juliánský den zpět na kalendářní datum (swe_revjul). */
    fun revjul(jd: Double, gregflag: Int = GREG_CAL): DoubleArray {
        ensureLoaded()
        return synchronized(lock) { nativeRevjul(jd, gregflag) }
    }

    /**
     * Poloha tělesa pro zadaný juliánský den v UT (swe_calc_ut).
     * Výchozí [flags] = rychlosti + efemeridy Swiss Ephemeris.
     *
     * Při selhání vyhodí [SwissEphException] se zprávou z nativní vrstvy.
     */
    fun calcUt(tjdUt: Double, body: Int, flags: Int = FLG_SPEED or FLG_SWIEPH): Position {
        ensureLoaded()
        // swe_calc_ut fills six values: longitude, latitude and distance, then their three speeds.
        val xx = DoubleArray(6)
        val serr = arrayOfNulls<String>(1)
        val rc = synchronized(lock) {
            // The path is applied inside the same lock as the calculation, so another thread
            // cannot switch the native path between the two.
            zajistiCestuNaTomtoVlakne()
            nativeCalcUt(tjdUt, body, flags, xx, serr)
        }
        // Falls back to a generic message when the native side leaves the error text null or
        // empty.
        if (rc < 0) throw SwissEphException(serr[0]?.takeIf { it.isNotEmpty() }
            ?: "swe_calc_ut selhalo pro těleso $body")
        // rc carries the flags actually used, which may differ from the requested flags.
        return Position(xx[0], xx[1], xx[2], xx[3], xx[4], xx[5], rc)
    }

    /**
     * Vypočítá hroty domů a význačné body (swe_houses_ex).
     *
     * @param tjdUt juliánský den v UT
     * @param geoLat zeměpisná šířka
     * @param geoLon zeměpisná délka
     * @param hsys písmeno systému domů (výchozí 'P' - Placidus)
     * @param flags příznaky výpočtu
     */
    fun housesEx(
        tjdUt: Double,
        geoLat: Double,
        geoLon: Double,
        hsys: Char = 'P',
        flags: Int = 0
    ): Houses {
        ensureLoaded()
        // 37 slots fit the largest cusp layout swe_houses_ex writes (Gauquelin sectors). Other
        // systems use indices 1 to 12. ascmc needs 10 slots.
        val cusps = DoubleArray(37)
        val ascmc = DoubleArray(10)
        val rc = synchronized(lock) {
            zajistiCestuNaTomtoVlakne()
            // The house system letter crosses JNI as its character code.
            nativeHousesEx(tjdUt, flags, geoLat, geoLon, hsys.code, cusps, ascmc)
        }
        if (rc < 0) throw SwissEphException("swe_houses_ex selhalo pro systém '$hsys'")
        return Houses(cusps, ascmc)
    }

    /**
     * Vypočítá domy z [armc], zeměpisné šířky [geoLat] a šikmosti ekliptiky
     * [obliquity] (swe_houses_armc).
     */
    fun housesArmc(
        armc: Double,
        geoLat: Double,
        obliquity: Double,
        hsys: Char = 'P'
    ): Houses {
        ensureLoaded()
        val cusps = DoubleArray(37) // totéž rozvržení jako u [housesEx]
        val ascmc = DoubleArray(10)
        val rc = synchronized(lock) {
            nativeHousesArmc(armc, geoLat, obliquity, hsys.code, cusps, ascmc)
        }
        if (rc < 0) throw SwissEphException("swe_houses_armc selhalo pro systém '$hsys'")
        return Houses(cusps, ascmc)
    }

    /** Jméno tělesa nebo bodu (swe_get_planet_name). */
    fun planetName(body: Int): String {
        ensureLoaded()
        return synchronized(lock) { nativeGetPlanetName(body) }
    }

    /**
     * Delta T pro daný juliánský den (swe_deltat).
     */
    fun deltaT(tjd: Double): Double {
        ensureLoaded()
        return synchronized(lock) { nativeDeltat(tjd) }
    }

    /**
     * Čas východu, západu nebo průchodu meridiánem tělesa [body] (swe_rise_trans).
     *
     * @return juliánský den události v UT, nebo `null`, pokud událost nenastane.
     * Při jiném selhání vyhodí [SwissEphException].
     */
    fun riseTrans(
        tjdUt: Double,
        body: Int,
        flags: Int,
        geoLon: Double,
        geoLat: Double,
        geoAlt: Double = 0.0,
        atPress: Double = 0.0,
        atTemp: Double = 15.0
    ): Double? {
        ensureLoaded()
        // swe_rise_trans expects a 10-slot result array, and only tret[0], the event time, is
        // returned.
        val tret = DoubleArray(10)
        val serr = arrayOfNulls<String>(1)
        val rc = synchronized(lock) {
            zajistiCestuNaTomtoVlakne()
            nativeRiseTrans(
                tjdUt, body, flags, geoLon, geoLat, geoAlt,
                atPress, atTemp, tret, serr
            )
        }
        // Checked before the general rc < 0 test because -2 is also negative. swe_rise_trans
        // returns it when the body never reaches the event, for example a circumpolar body.
        if (rc == RISE_TRANS_NO_EVENT) {
            return null
        }
        if (rc < 0) throw SwissEphException(serr[0]?.takeIf { it.isNotEmpty() }
            ?: "swe_rise_trans selhalo pro těleso $body")
        return tret[0]
    }

    /**
     * Hvězdný čas v hodinách (swe_sidtime).
     */
    fun siderealTime(tjdUt: Double): Double {
        ensureLoaded()
        return synchronized(lock) { nativeSidtime(tjdUt) }
    }

    /**
     * Each declaration must match its implementation in swe_jni. Renaming one or changing its
     * signature makes the call fail with UnsatisfiedLinkError.
     */
    private external fun nativeVersion(): String
    private external fun nativeSetEphePath(path: String?)
    private external fun nativeClose()
    private external fun nativeJulday(year: Int, month: Int, day: Int, hour: Double, gregflag: Int): Double
    private external fun nativeRevjul(jd: Double, gregflag: Int): DoubleArray
    private external fun nativeCalcUt(tjdUt: Double, ipl: Int, iflag: Int, xx: DoubleArray, serr: Array<String?>): Int
    private external fun nativeGetPlanetName(ipl: Int): String
    private external fun nativeDeltat(tjd: Double): Double
    private external fun nativeSidtime(tjdUt: Double): Double
    private external fun nativeHousesEx(
        tjdUt: Double,
        iflag: Int,
        geoLat: Double,
        geoLon: Double,
        hsys: Int,
        cusps: DoubleArray,
        ascmc: DoubleArray
    ): Int
    private external fun nativeHousesArmc(
        armc: Double,
        geoLat: Double,
        eps: Double,
        hsys: Int,
        cusps: DoubleArray,
        ascmc: DoubleArray
    ): Int
    private external fun nativeRiseTrans(
        tjdUt: Double,
        ipl: Int,
        rsmi: Int,
        geoLon: Double,
        geoLat: Double,
        geoAlt: Double,
        atPress: Double,
        atTemp: Double,
        tret: DoubleArray,
        serr: Array<String?>
    ): Int
}
