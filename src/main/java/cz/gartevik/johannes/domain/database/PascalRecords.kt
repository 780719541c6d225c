/*
 * Reads and writes length-prefixed, fixed-capacity string fields in a ByteBuffer, and converts
 * coordinates between decimal degrees and separate degree, minute and second texts.
 */
package cz.gartevik.johannes.domain.database

import java.nio.ByteBuffer
import java.nio.charset.Charset
import kotlin.math.abs

object PascalRecords {
    /**
     * forName throws if IBM852 is unsupported, and ISO-8859-1 is used instead.
     */
    val charset: Charset = runCatching { Charset.forName("IBM852") }.getOrDefault(Charsets.ISO_8859_1)
    fun pascalString(buffer: ByteBuffer, capacity: Int): String {
        // The length byte is read unsigned and capped: 0xC8 gives 200, which capacity 30 cuts to
        // 30. All capacity bytes are still consumed.
        val length = (buffer.get().toInt() and 0xFF).coerceAtMost(capacity)
        val raw = ByteArray(capacity); buffer.get(raw); return String(raw, 0, length, charset)
    }
    fun putPascalString(buffer: ByteBuffer, text: String, capacity: Int) {
        // Writes capacity + 1 bytes: the length, the text truncated to capacity bytes, then zero
        // padding.
        val bytes = text.toByteArray(charset).take(capacity).toByteArray(); buffer.put(bytes.size.toByte()); buffer.put(bytes); repeat(capacity - bytes.size) { buffer.put(0) }
    }
    fun coordinate(degreesText: String, minutesText: String, secondsText: String, southOrWest: Char, wrap: Boolean): Double {
        // If parsing fails, one trailing character is dropped, so "49N" gives 49.
        val degreesRaw = degreesText.trim(); var degrees = degreesRaw.toDoubleOrNull() ?: degreesRaw.dropLast(1).trim().toDoubleOrNull() ?: 0.0
        if (wrap && degrees > 180.0) degrees -= 360.0
        val minutes = minutesText.trim().toDoubleOrNull() ?: 0.0; val seconds = secondsText.trim().toDoubleOrNull() ?: 0.0
        // Only the degrees set the sign: "14W", "30", "0" with 'W' gives -14.5.
        val negative = degrees < 0 || degreesRaw.contains('-') || degreesRaw.contains(southOrWest); val decimal = abs(degrees) + abs(minutes) / 60.0 + abs(seconds) / 3600.0
        return if (negative) -decimal else decimal
    }
    /**
     * Rounding first lets the split carry over: 10.99999 gives "11", "0", "0".
     */
    private fun totalSeconds(value: Double): Long = Math.round(abs(value) * 3600.0)
    /**
     * Only degrees carry the sign, so -0.5 yields "-0", "30", "0". West of 100° the sign does not
     * fit the three-character field, so 360 less the degrees is written, which [coordinate] with
     * wrap reads back: -100.5 yields "260", "30", "0".
     */
    fun signedDegrees(value: Double): String = (totalSeconds(value) / 3600).let { if (value < 0 && it >= 100) "${360 - it}" else if (value < 0) "-$it" else "$it" }; fun minutes(value: Double): String = ((totalSeconds(value) / 60) % 60).toString(); fun seconds(value: Double): String = (totalSeconds(value) % 60).toString()
}
