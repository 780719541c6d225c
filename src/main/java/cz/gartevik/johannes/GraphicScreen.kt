/*
 * Shows the workspace's radix chart as a wheel in a zoomable area below a top bar, whose close
 * action is the caller's onClose. A gold hint line sits above the wheel, and any derived chart in
 * the workspace is drawn together with the radix, placed according to derivedOutside.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.radix.ChartWorkspace
import cz.gartevik.johannes.domain.radix.RadixChart

@Composable
fun GraphicScreen(workspace: ChartWorkspace, onClose: () -> Unit) {
    // Without a radix chart there is nothing to draw, so the screen closes itself.
    val radix: RadixChart = workspace.radix ?: run { onClose(); return }
    // The inset that Scaffold supplies pads the column, so the hint and the chart start below the
    // top bar.
    Scaffold(
        topBar = { JohannesTopBar("Kolo horoskopu", onClose) },
        containerColor = JohannesPalette.dosBlue,
    ) { inset ->
        Column(Modifier.padding(inset).fillMaxSize()) {
            Text(
                "Roztažením prstů přibližíte, jedním prstem posouváte, dvojím klepnutím přepnete 1 : 1 a 2,5×.",
                modifier = Modifier.fillMaxWidth().background(JohannesPalette.dosBlue).padding(horizontal = 12.dp, vertical = 6.dp),
                color = JohannesPalette.gold, fontSize = 12.sp, lineHeight = 15.sp,
            )
            // Only the chart sits inside ZoomableBox, so the hint line stays fixed while the
            // drawing is zoomed and panned.
            ZoomableBox(Modifier.fillMaxSize()) {
                JohannesGraphicOutput(
                    radix,
                    Modifier.fillMaxWidth().padding(horizontal = 6.dp),
                    derivedChart = workspace.derived,
                    derivedOutside = workspace.derivedOutside,
                )
            }
        }
    }
}
