package cz.gartevik.johannes.domain.wheel

/** What a placed wheel glyph represents. */
public enum class WheelGlyphKind { SIGN, BODY, AXIS }
