/*
 * Sets up the app's Material theme, the tabbed home screen and a small drawn emblem. JohannesApp
 * swaps five colour roles for JohannesPalette colours and makes two heading styles bold serif,
 * then renders the app content inside that theme. Home holds no tab state of its own: it draws a
 * bottom bar from HomeTab, reports clicks through onTab, and shows the screen for the tab it is
 * given, passing the callbacks through unchanged. ZodiacDraft paints a ringed wheel with a letter
 * on top.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.menu.ToolTile
import cz.gartevik.johannes.domain.radix.ChartWorkspace

@Composable
fun JohannesApp() {
    // Copying the current scheme keeps every colour role not listed here at its inherited value.
    val scheme = MaterialTheme.colorScheme.copy(
        primary = JohannesPalette.blue,
        secondary = JohannesPalette.gold,
        background = JohannesPalette.paper,
        surface = JohannesPalette.card,
        onSurface = JohannesPalette.ink,
    )
    // Read before the new MaterialTheme is entered, so this is the enclosing typography; only
    // headlineMedium and titleLarge change.
    val base = MaterialTheme.typography
    MaterialTheme(
        colorScheme = scheme,
        typography = base.copy(
            headlineMedium = base.headlineMedium.copy(fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif),
            titleLarge = base.titleLarge.copy(fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif),
        ),
    ) {
        ComposableSingletonsJohannesApp.appContent()
    }
}

// First type whose label prefixes the kind; TRANSIT when none matches.
internal fun derivedTypeOf(kind: String): DerivedChartType =
    DerivedChartType.entries.firstOrNull { kind.startsWith(it.label) } ?: DerivedChartType.TRANSIT

@Composable
internal fun Home(
    tab: HomeTab,
    onTab: (HomeTab) -> Unit,
    workspace: ChartWorkspace,
    settings: JohannesSettings,
    onSettingsSaved: (JohannesSettings) -> Unit,
    onOpenOrbs: () -> Unit,
    onOpenGraphic: () -> Unit,
    onNewRadix: () -> Unit,
    onEditRadix: () -> Unit,
    onEditDerived: () -> Unit,
    onLoadFromMemory: () -> Unit,
    onSaveToMemory: (ChartRole) -> Unit,
    onSwapRings: () -> Unit,
    onClearDerived: () -> Unit,
    onPromoteDerived: () -> Unit,
    onTool: (ToolTile) -> Unit,
    onMemory: (String) -> Unit,
) {
    Scaffold(
        topBar = ComposableSingletonsJohannesApp.topBar,
        bottomBar = {
            ChromeTextScale {
            NavigationBar(containerColor = JohannesPalette.blue) {
                // One item per HomeTab entry, in declaration order; an item is selected only when
                // it equals tab, and it moves only after the caller feeds the new tab back in.
                HomeTab.entries.forEach { item ->
                    val selected = tab == item
                    // The selected icon is drawn blue on the gold indicator, while unselected
                    // icons are paper on the blue bar; labels stay on one unwrapped line.
                    NavigationBarItem(
                        selected = selected,
                        onClick = { onTab(item) },
                        icon = { TabIcon(item, if (selected) JohannesPalette.blue else JohannesPalette.paper) },
                        label = {
                            Text(
                                item.title,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                softWrap = false,
                                maxLines = 1,
                            )
                        },
                        colors = androidx.compose.material3.NavigationBarItemDefaults.colors(
                            selectedTextColor = JohannesPalette.gold,
                            indicatorColor = JohannesPalette.gold,
                            unselectedTextColor = JohannesPalette.paper,
                        ),
                    )
                }
            }
            }
        },
        containerColor = JohannesPalette.paper,
    ) { padding ->
        val contentPadding = PaddingValues(
            start = 16.dp,
            top = padding.calculateTopPadding() + 12.dp,
            end = 16.dp,
            bottom = padding.calculateBottomPadding() + 24.dp,
        )
        // Content gets the scaffold's bar insets plus 12dp extra on top and 24dp extra at the
        // bottom, with 16dp on each side.
        when (tab) {
            // Chart and tools both receive settings.showShortcuts, but the settings screen does
            // not.
            HomeTab.CHART -> ChartScreen(
                workspace, settings.showShortcuts,
                onNewRadix, onEditRadix, onEditDerived, onLoadFromMemory, onSaveToMemory,
                onSwapRings, onClearDerived, onPromoteDerived, onOpenGraphic,
                contentPadding,
            )
            HomeTab.TOOLS -> ToolsScreen(
                workspace, settings.showShortcuts,
                onTool, onMemory, contentPadding,
            )
            // The settings screen is given no current settings object, only the save callback and
            // the orbs opener.
            HomeTab.SETTINGS -> SettingsScreen(contentPadding, onSettingsSaved, onOpenOrbs)
        }
    }
}

@Composable
fun ZodiacDraft(modifier: Modifier = Modifier) {
    // The circular blueLight fill sits behind the canvas, which is inset 10dp so the strokes stay
    // inside it.
    Box(
        modifier = modifier.background(JohannesPalette.blueLight, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.fillMaxSize().padding(10.dp)) {
            val c = Offset(size.width / 2, size.height / 2)
            // The radius is half the shorter side so the rings fit. For example, a 100×80 canvas
            // gives r = 40 around (50, 40).
            val r = size.minDimension / 2
            drawCircle(JohannesPalette.gold, radius = r, center = c, style = Stroke(width = 2.2f))
            // The inner ring is at 0.58 of the outer radius, the same fraction where each spoke
            // starts.
            drawCircle(JohannesPalette.paper, radius = r * 0.58f, center = c, style = Stroke(width = 1.2f))
            // Twelve spokes between the inner and the outer ring.
            repeat(12) { index ->
                val a = index * 2.0 * Math.PI / 12.0
                // Spokes are 30° apart. For index 3, a = π/2, so cos = 0 and sin = 1, and the
                // spoke runs straight down (y grows downward) from 0.58r to r.
                val start = Offset(
                    c.x + kotlin.math.cos(a).toFloat() * r * 0.58f,
                    c.y + kotlin.math.sin(a).toFloat() * r * 0.58f,
                )
                val end = Offset(c.x + kotlin.math.cos(a).toFloat() * r, c.y + kotlin.math.sin(a).toFloat() * r)
                drawLine(JohannesPalette.paper, start, end, strokeWidth = 1.2f, cap = StrokeCap.Round)
            }
        }
        // Declared after the Canvas, the letter is drawn over the wheel and is centred by the
        // Box's alignment.
        Text("J", color = JohannesPalette.gold, fontSize = 30.sp, fontFamily = FontFamily.Serif)
    }
}
