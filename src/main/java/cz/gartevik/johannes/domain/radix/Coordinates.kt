/*
 * Converts ecliptic longitude and latitude to equatorial coordinates, then projects those into
 * local azimuth and zenith distance for a geographic latitude and ARMC. Both steps compute in
 * radians and return degrees.
 */
package cz.gartevik.johannes.domain.radix

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/** Pure spherical-astronomy helpers. */
object Coordinates {
    /** Converts tropical ecliptic longitude/latitude to equatorial coordinates. */
    fun toEquatorial(longitude: Double, latitude: Double, obliquity: Double): Equatorial {
        val lon = Math.toRadians(longitude)
        val lat = Math.toRadians(latitude)
        val eps = Math.toRadians(obliquity)
        // atan2 keeps the right ascension in the correct quadrant; its result lies in (-180, 180]
        // before normalize maps it into [0, 360).
        val rightAscension = atan2(
            sin(lon) * cos(eps) - tan(lat) * sin(eps),
            cos(lon),
        )
        val declination = asin(sin(lat) * cos(eps) + cos(lat) * sin(eps) * sin(lon))
        return Equatorial(normalize(Math.toDegrees(rightAscension)), Math.toDegrees(declination))
    }

    /**
     * Projects equatorial coordinates into the local horizon frame.
     * @param armc right ascension of the midheaven in degrees.
     */
    fun toHorizontal(
        geoLatitude: Double,
        armc: Double,
        equatorial: Equatorial,
    ): Horizontal {
        val lat = Math.toRadians(geoLatitude)
        val declination = Math.toRadians(equatorial.declination)
        // Hour angle is ARMC minus right ascension; for example, ARMC 100 and RA 40 give 60.
        val hourAngle = Math.toRadians(armc - equatorial.rightAscension)

        var azimuth = atan2(
            cos(declination) * sin(hourAngle),
            sin(lat) * cos(declination) * cos(hourAngle) - cos(lat) * sin(declination),
        )
        if (azimuth > PI) azimuth -= 2.0 * PI

        val cosZenith = sin(lat) * sin(declination) + cos(lat) * cos(declination) * cos(hourAngle)
        // The clamp at zero keeps rounding that pushes cosZenith past ±1 from producing a NaN
        // root.
        val sinZenith = sqrt((1.0 - cosZenith * cosZenith).coerceAtLeast(0.0))
        val zenith = atan2(sinZenith, cosZenith).let { if (it < 0.0) it + PI else it }

        return Horizontal(Math.toDegrees(azimuth), Math.toDegrees(zenith))
    }

    /**
     * Double % keeps the dividend's sign, so -30 maps to 330 and 370 to 10.
     */
    fun normalize(angle: Double): Double = ((angle % 360.0) + 360.0) % 360.0
}
