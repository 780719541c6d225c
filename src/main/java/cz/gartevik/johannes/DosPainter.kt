/*
 * Draws wheel geometry onto a Compose DrawScope, mapping wheel coordinates to screen pixels by
 * scaling and then shifting by an origin. Lines, cleared discs, glyph bitmaps and text all go
 * through screen(). Bitmaps come from the shared glyph cache and are drawn with nearest-neighbour
 * scaling. ring() combines these for one ring, where drawing order decides what covers what: discs
 * in the background colour hide anything drawn before them.
 */
package cz.gartevik.johannes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import cz.gartevik.johannes.domain.wheel.GlyphBitmap
import cz.gartevik.johannes.domain.wheel.JohannesGlyphs
import cz.gartevik.johannes.domain.wheel.JohannesWheel
import cz.gartevik.johannes.domain.wheel.WheelGlyph
import cz.gartevik.johannes.domain.wheel.WheelLine
import cz.gartevik.johannes.domain.wheel.WheelNumber
import cz.gartevik.johannes.domain.wheel.WheelPoint
import cz.gartevik.johannes.domain.wheel.WheelRing
import kotlin.math.roundToInt

internal class DosPainter(
    val scope: DrawScope,
    val scale: Float,
    val origin: Offset,
    val glyphs: DosGlyphCache,
) {
    /**
     * Stroke widths grow with scale but have a floor of 1 px for thin lines and 2 px for thick
     * ones, so at scale 0.5 a thin line stays 1 px.
     */
    val thin = (1f * scale).coerceAtLeast(1f)
    val thick = (JohannesWheel.THICK_LINE * scale).toFloat().coerceAtLeast(2f)

    fun screen(p: WheelPoint): Offset =
        Offset(origin.x + (p.x * scale).toFloat(), origin.y + (p.y * scale).toFloat())

    fun line(line: WheelLine, color: Color) {
        scope.drawLine(
            color = color,
            start = screen(line.from),
            end = screen(line.to),
            strokeWidth = if (line.emphasized) thick else thin,
            cap = StrokeCap.Butt,
        )
    }

    /**
     * Paints a background-blue disc to blank what lies beneath before a glyph or number is drawn
     * over it. A zero or negative radius draws nothing.
     */
    fun clear(at: WheelPoint, radius: Double) {
        if (radius > 0.0) {
            scope.drawCircle(
                color = JohannesPalette.dosBlue,
                radius = (radius * scale).toFloat(),
                center = screen(at),
            )
        }
    }

    /**
     * Shifts the position by half the bitmap size in wheel units: an 8x16 glyph centred at (100,
     * 50) gets its top left at (96, 42).
     */
    fun bitmapCentered(bitmap: GlyphBitmap, center: WheelPoint, color: Color) =
        bitmapAt(
            bitmap,
            WheelPoint(center.x - bitmap.width / 2.0, center.y - bitmap.height / 2.0),
            color,
        )

    fun bitmapAt(bitmap: GlyphBitmap, topLeft: WheelPoint, color: Color) {
        val image = glyphs.image(bitmap, color)
        val at = screen(topLeft)
        // The size is rounded and kept at least 1 px, so a very small scale still draws something.
        val width = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
        // Nearest on both axes: these fonts are bitmap glyphs and interpolating them
        // blurs the glyph instead of scaling it.
        scope.drawImage(
            image = image,
            srcOffset = IntOffset.Zero,
            srcSize = IntSize(bitmap.width, bitmap.height),
            dstOffset = IntOffset(at.x.roundToInt(), at.y.roundToInt()),
            dstSize = IntSize(width, height),
            filterQuality = FilterQuality.None,
        )
    }

    /**
     * A sign bitmap takes priority when one exists for the sign. Otherwise the body bitmap is
     * drawn, and a glyph with neither draws nothing.
     */
    fun glyph(glyph: WheelGlyph, color: Color) {
        val sign = glyph.sign
        if (sign != null) {
            JohannesGlyphs.sign(sign)?.let {
                bitmapCentered(it, glyph.bitmapCenter, color)
                return
            }
        }
        val body = glyph.body ?: return
        bitmapCentered(JohannesGlyphs.body(body), glyph.bitmapCenter, color)
    }

    fun text(text: String, topLeft: WheelPoint, color: Color) {
        var column = 0
        text.forEach { character ->
            // Mapped characters first, then printable ASCII; anything else becomes a space.
            val code = DOS_CHARS[character]
                ?: character.code.takeIf { it in 32..126 }
                ?: 32
            // Each character moves one FONT_SIZE cell to the right in wheel units, so text is
            // monospaced: "12°" uses cells 49, 50 and 0xF8.
            bitmapAt(
                JohannesGlyphs.font[code],
                WheelPoint(topLeft.x + column * JohannesGlyphs.FONT_SIZE, topLeft.y),
                color,
            )
            column++
        }
    }

    /**
     * With FULL detail, ticks drawn before the clearing are cut where glyphs and house numbers
     * sit, while ticksAfterClear draws them on top. Any other detail draws only the body glyphs.
     */
    fun ring(ring: WheelRing, detail: WheelDetail?, ticksAfterClear: Boolean) {
        if (detail == WheelDetail.FULL) {
            if (!ticksAfterClear) ring.bodyTicks.forEach { line(it, JohannesPalette.dosLightGray) }
            ring.bodyGlyphs.forEach { clear(it.at, it.clearRadius) }
            ring.houseNumbers.forEach { number ->
                clear(number.at, number.clearRadius)
                text(number.text, number.textAt, JohannesPalette.dosLightGray)
            }
            if (ticksAfterClear) ring.bodyTicks.forEach { line(it, JohannesPalette.dosLightGray) }
        }
        ring.bodyGlyphs.forEach { glyph(it, JohannesPalette.dosLightGray) }
    }

    companion object {
        // Characters outside printable ASCII, mapped to their cell in the font.
        val DOS_CHARS = mapOf('°' to 0xF8)
    }
}
