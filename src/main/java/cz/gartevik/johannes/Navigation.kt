/*
 * Draws the app's top bar and its vector icons on Compose Canvas instead of using image resources.
 * JohannesTopBar wraps a Material3 TopAppBar in ChromeTextScale, uses BackArrow as the navigation
 * icon wired to onBack, and takes its colours from JohannesPalette. TabIcon picks a drawing by
 * HomeTab. All geometry is given as fractions of the canvas size, so every icon scales with its 24
 * dp box.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/** Horní lišta v barvách aplikace (modrá + zlaté ikony). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JohannesTopBar(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    ChromeTextScale {
        TopAppBar(
            title = { Text(title, fontFamily = FontFamily.Serif, softWrap = false, maxLines = 1) },
            navigationIcon = {
                IconButton(onClick = onBack) { BackArrow() }
            },
            actions = actions,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = JohannesPalette.blue,
                navigationIconContentColor = JohannesPalette.gold,
                titleContentColor = Color.White,
                actionIconContentColor = JohannesPalette.gold,
            ),
        )
    }
}

/** Vykreslená zpětná šipka (žádné emoji). */
@Composable
fun BackArrow(color: androidx.compose.ui.graphics.Color = JohannesPalette.gold) {
    // Canvas exposes no accessibility text of its own, so the semantics block supplies the label a
    // screen reader announces.
    Canvas(
        modifier = Modifier
            .size(24.dp)
            .semantics { contentDescription = "Zpět" },
    ) {
        val w = size.width
        val h = size.height
        // The arrow is two subpaths: a horizontal shaft from 83 % to 20 % of the width at half
        // height, then a chevron whose tip lands on the shaft's left end. On a 48 px canvas that
        // is x 39.84 to 9.6 at y 24, with arms reaching back to x 21.6 at y 12 and y 36.
        val path = Path().apply {
            moveTo(w * 0.83f, h * 0.5f)
            lineTo(w * 0.2f, h * 0.5f)
            // moveTo starts a fresh subpath, so the chevron is not joined to the right end of the
            // shaft.
            moveTo(w * 0.45f, h * 0.25f)
            lineTo(w * 0.2f, h * 0.5f)
            lineTo(w * 0.45f, h * 0.75f)
        }
        drawPath(
            path, color,
            style = Stroke(width = w * 0.09f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

/** Čisté vektorové ikony dolní lišty. */
@Composable
internal fun TabIcon(tab: HomeTab, color: androidx.compose.ui.graphics.Color) {
    Canvas(modifier = Modifier.size(24.dp)) {
        val w = size.width
        val h = size.height
        val cx = w / 2f
        val cy = h / 2f
        // Taking the radius from the smaller side keeps every circle inside the box even if the
        // canvas is not square.
        val r = minOf(w, h) / 2f
        val stroke = Stroke(width = w * 0.085f, cap = StrokeCap.Round)

        when (tab) {
            HomeTab.CHART -> {
                // kruh se 6 sektory (nebeská mapa)
                drawCircle(color, radius = r * 0.92f, center = Offset(cx, cy), style = stroke)
                drawCircle(color, radius = r * 0.42f, center = Offset(cx, cy), style = stroke)
                // The spokes sit at 30°, 90°, …, 330° and run only between the inner ring (0.42 r)
                // and the outer ring (0.92 r). Canvas y grows downward, so the 90° spoke points
                // straight down.
                for (i in 0 until 6) {
                    val a = Math.toRadians((i * 60.0) + 30.0)
                    val x1 = cx + (cos(a) * r * 0.42f).toFloat()
                    val y1 = cy + (sin(a) * r * 0.42f).toFloat()
                    val x2 = cx + (cos(a) * r * 0.92f).toFloat()
                    val y2 = cy + (sin(a) * r * 0.92f).toFloat()
                    drawLine(color, Offset(x1, y1), Offset(x2, y2),
                        strokeWidth = stroke.width * 0.7f, cap = StrokeCap.Round)
                }
            }
            HomeTab.TOOLS -> {
                // kompas: kruh + dvě kolmé osy
                drawCircle(color, radius = r * 0.85f, center = Offset(cx, cy), style = stroke)
                drawLine(color, Offset(cx - r * 0.85f, cy), Offset(cx + r * 0.85f, cy),
                    strokeWidth = stroke.width, cap = StrokeCap.Round)
                drawLine(color, Offset(cx, cy - r * 0.85f), Offset(cx, cy + r * 0.85f),
                    strokeWidth = stroke.width, cap = StrokeCap.Round)
            }
            HomeTab.SETTINGS -> {
                // ozubené kolo: kruh + osm paprsků
                drawCircle(color, radius = r * 0.32f, center = Offset(cx, cy), style = stroke)
                // The eight spokes are 45° apart and span 0.55 r to 0.92 r. They are drawn 1.4
                // times thicker than the base stroke so they read as teeth.
                for (i in 0 until 8) {
                    val a = Math.toRadians(i * 45.0)
                    val x1 = cx + (cos(a) * r * 0.55f).toFloat()
                    val y1 = cy + (sin(a) * r * 0.55f).toFloat()
                    val x2 = cx + (cos(a) * r * 0.92f).toFloat()
                    val y2 = cy + (sin(a) * r * 0.92f).toFloat()
                    drawLine(color, Offset(x1, y1), Offset(x2, y2),
                        strokeWidth = stroke.width * 1.4f, cap = StrokeCap.Round)
                }
                // This ring at 0.6 r is drawn after the spokes, so it lies over their inner ends
                // and joins them into one wheel.
                drawCircle(color, radius = r * 0.6f, center = Offset(cx, cy),
                    style = Stroke(width = stroke.width * 1.1f))
            }
        }
    }
}
