package cz.gartevik.johannes.domain.wheel

/** Jeden prstenec kola (domy, nebo tělesa). */
data class WheelRing(
    val houseLines: List<WheelLine>,
    val houseNumbers: List<WheelNumber>,
    val bodyTicks: List<WheelLine>,
    val bodyGlyphs: List<WheelGlyph>,
)
