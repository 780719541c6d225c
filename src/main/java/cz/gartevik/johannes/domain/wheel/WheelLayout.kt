package cz.gartevik.johannes.domain.wheel

/** Kompletní výpočet natočeného kola. */
data class WheelLayout(
    val circles: List<Double>,
    val signDividers: List<WheelLine>,
    val signGlyphs: List<WheelGlyph>,
    val inner: WheelRing,
    val outer: WheelRing?,      // nepovinný vnější prstenec
    val aspectLines: List<WheelAspectLine>,
    val extent: Double,
    val glyphSize: Double,
    val houseNumberRadius: Double,
)
