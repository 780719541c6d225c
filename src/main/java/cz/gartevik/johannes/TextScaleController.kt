package cz.gartevik.johannes

import androidx.compose.ui.unit.Density

/**
 * Current text scale together with the base density and the actions that change
 * or commit the scale.
 */
class TextScaleController(
    val scale: Float,
    val baseDensity: Density,
    val zoomBy: (Float) -> Unit,
    val setTo: (Float) -> Unit,
    val commit: () -> Unit,
)
