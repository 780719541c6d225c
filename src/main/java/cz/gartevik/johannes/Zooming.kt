package cz.gartevik.johannes

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

import cz.gartevik.johannes.domain.view.TextScale
import cz.gartevik.johannes.domain.view.Zoom

/**
 * Pinch zoom / scale helpers:
 *
 * - [ZoomableBox] — double-tap zoom + pinch + pan of the content.
 * - [PinchZoomArea] — reports pinch gestures over an area and signals their end.
 * - [PinchTextScaleArea] — drives the [LocalTextScale] controller from pinches.
 * - [ChromeTextScale] — scales surrounding text with the same text scale.
 */

/** Local text scale controller. The default does nothing and stays at scale 1. */
val LocalTextScale: ProvidableCompositionLocal<TextScaleController> = staticCompositionLocalOf {
    // Outside a provider, zoomBy and commit do nothing and the scale stays 1.
    TextScaleController(TextScale.DEFAULT, Density(1f), {}, {}, {})
}

/**
 * Watches the Initial pass for gestures with two or more pressed pointers and
 * reports each zoom step with its centroid in root coordinates to [onZoom],
 * consuming those events. [onEnd] runs once after a gesture that zoomed.
 */
@Composable
fun Modifier.pinchZoom(
    onZoom: (centroid: Offset, factor: Float) -> Unit,
    onEnd: () -> Unit,
): Modifier {
    // The pointerInput block is keyed on Unit and never restarts, so it reads the latest callbacks
    // through these states.
    val zoom by rememberUpdatedState(onZoom)
    val end by rememberUpdatedState(onEnd)
    var coordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }

    return this
        .onGloballyPositioned { coordinates = it }
        .pointerInput(Unit) {
            awaitEachGesture {
                // The Initial pass sees the pinch before children do, and requireUnconsumed =
                // false still starts a gesture when a child already consumed the down.
                awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                var zoomed = false
                do {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    if (event.changes.count { it.pressed } >= 2) {
                        val factor = event.calculateZoom()
                        val centroid = event.calculateCentroid()
                        if (factor != 1f && centroid.isSpecified) {
                            // Centroids are reported in root coordinates. Before the first layout
                            // there are no coordinates, so the local value is passed as it is.
                            zoom(coordinates?.localToRoot(centroid) ?: centroid, factor)
                            zoomed = true
                        }
                        // Every two-finger event is consumed, even with no zoom, so scrolling
                        // children underneath do not also act on the pinch.
                        event.changes.forEach { it.consume() }
                    }
                } while (event.changes.any { it.pressed })
                if (zoomed) end()
            }
        }
}

/**
 * Reports pinch gestures over [content]. The gesture area runs at the text
 * scale's base density, while [content] keeps the surrounding density.
 */
@Composable
fun PinchZoomArea(
    onZoom: (centroid: Offset, factor: Float) -> Unit,
    onEnd: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val baseDensity = LocalTextScale.current.baseDensity
    // The Box and its pointer input run at base density, so gesture handling does not follow the
    // text scale. Content gets the outer density back.
    CompositionLocalProvider(LocalDensity provides baseDensity) {
        Box(modifier.pinchZoom(onZoom, onEnd)) {
            CompositionLocalProvider(LocalDensity provides density) {
                content()
            }
        }
    }
}

/**
 * The pinch-zoom reader area: live-zooms the text through [TextScaleController.zoomBy]
 * and calls [TextScaleController.commit] once a pinch ends.
 */
@Composable
fun PinchTextScaleArea(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val controller = LocalTextScale.current
    PinchZoomArea(
        onZoom = { _, factor -> controller.zoomBy(factor) },
        onEnd = controller.commit,
        modifier = modifier,
        content = content,
    )
}

/**
 * Scales the font of [content] around the base density by the chrome factor of
 * the shared text scale, so it follows the same pinch as [PinchTextScaleArea].
 */
@Composable
fun ChromeTextScale(content: @Composable () -> Unit) {
    val controller = LocalTextScale.current
    CompositionLocalProvider(
        LocalDensity provides Density(
            controller.baseDensity.density,
            controller.baseDensity.fontScale * TextScale.chrome(controller.scale),
        ),
        content = content,
    )
}

/**
 * Pinch-zoom + pan, and double-tap to 2.5× (or back to 1× when zoomed in).
 * The offset is kept clamped to the viewport and content sizes.
 */
@Composable
fun ZoomableBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    var viewport by remember { mutableStateOf(IntSize.Zero) }
    var contentSize by remember { mutableStateOf(IntSize.Zero) }

    fun clamped(o: Offset, s: Float) = Zoom.clampOffset(
        o.x, o.y, s, viewport.width.toFloat(), viewport.height.toFloat(), contentSize.width.toFloat(), contentSize.height.toFloat(),
    ).let { Offset(it.first, it.second) }

    fun rescale(newScale: Float, centroid: Offset, pan: Offset = Offset.Zero) {
        val s = Zoom.clampScale(newScale)
        // zoomAround reads the old scale from state, so scale must be assigned only after offset.
        val (ox, oy) = Zoom.zoomAround(
            offset.x, offset.y, scale, s, centroid.x, centroid.y,
        )
        // The pan is added after zooming, and the result is clamped against the new scale.
        offset = clamped(Offset(ox, oy) + pan, s)
        scale = s
    }

    Box(
        modifier
            .clipToBounds()
            .onSizeChanged {
                viewport = it
                // A resize can push the current offset out of range, so it is clamped again.
                offset = clamped(offset, scale)
            }
            .pointerInput(Unit) {
                detectTapGestures(onDoubleTap = { at ->
                    rescale(if (scale > 1.01f) Zoom.MIN else Zoom.DOUBLE_TAP, at)
                })
            }
            .pointerInput(Unit) {
                detectTransformGestures { centroid, pan, zoom, _ ->
                    rescale(scale * zoom, centroid, pan)
                }
            },
    ) {
        Box(
            Modifier
                .wrapContentHeight(Alignment.Top, unbounded = true)
                .onSizeChanged {
                    contentSize = it
                    offset = clamped(offset, scale)
                }
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    translationX = offset.x
                    translationY = offset.y
                    // A top-left origin means the offset is the content's top-left corner in
                    // viewport pixels.
                    transformOrigin = TransformOrigin(0f, 0f)
                },
        ) { content() }
    }
}
