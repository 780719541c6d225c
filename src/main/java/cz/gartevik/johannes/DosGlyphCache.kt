/*
 * Turns a one-bit glyph into a coloured ARGB image once for each glyph and colour pair, then
 * returns the stored image on later calls. No entries are ever removed, so images live as long as
 * the cache.
 */
package cz.gartevik.johannes

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import cz.gartevik.johannes.domain.wheel.GlyphBitmap

// Rendered glyph images, keyed by glyph and ARGB colour.
class DosGlyphCache {
    private val images = HashMap<Pair<GlyphBitmap, Int>, ImageBitmap>()

    fun image(bitmap: GlyphBitmap, color: Color): ImageBitmap {
        val key = bitmap to color.toArgb()
        return images.getOrPut(key) {
            // Pixels run row by row: in a width-8 glyph, index 11 is column 3, row 1. Set bits
            // take the colour and the rest stay transparent zero.
            val pixels = IntArray(bitmap.width * bitmap.height) { index ->
                if (bitmap[index % bitmap.width, index / bitmap.width]) key.second else 0
            }
            Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).asImageBitmap()
        }
    }
}
