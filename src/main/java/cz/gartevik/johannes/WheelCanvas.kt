/*
 * Draws a radix chart in Compose as a DOS-style picture, stacking a header panel, the wheel and a
 * positions panel in one column. JohannesGraphicOutput decides which chart forms the inner ring
 * and which the outer. It sizes both panels in DOS units against twice the wheel extent, so all
 * three parts share one pixels-per-unit scale. RadixWheel picks aspects only at full detail and
 * remembers a WheelLayout, which WheelCanvas paints back to front with DosPainter. The private
 * helpers at the end turn chart data into plain ASCII strings using Locale.ROOT formatting.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.wheel.JohannesGlyphs
import cz.gartevik.johannes.domain.wheel.JohannesPanel
import cz.gartevik.johannes.domain.wheel.JohannesWheel
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings
import cz.gartevik.johannes.domain.wheel.WheelAspects
import cz.gartevik.johannes.domain.wheel.WheelLayout
import cz.gartevik.johannes.domain.wheel.WheelPoint
import java.text.Normalizer
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Kompletní radixový výstup aplikace: modrý panel hlavičky s tabelárními údaji nad kruhem,
 * samotný kruh a pod ním panel pozic planet se symbolem, stupni, minutami a zvěrokruhovým
 * znamením. Glyfy jsou DOS-bitmapové a systémový text čistě ASCII.
 */
@Composable
fun JohannesGraphicOutput(
    baseChart: RadixChart,
    modifier: Modifier = Modifier,
    derivedChart: RadixChart? = null,
    derivedOutside: Boolean = true,
) {
    val context = LocalContext.current
    // remember has no keys here, so the settings are loaded once and kept across recompositions of
    // this output.
    val settings = remember { AppSettings.load(context) }
    val glyphs = remember { DosGlyphCache() }
    // Při derivedOutside je bázový radix uvnitř a derivovaný vně, jinak naopak.
    val inner = if (derivedChart != null && !derivedOutside) derivedChart else baseChart
    val outer = when {
        derivedChart == null -> null
        derivedOutside -> derivedChart
        else -> baseChart
    }
    // Both panels below use 2 * wheelExtent as their width in units. The wheel fills the same
    // width at scale minDimension / 2 / extent, so a panel unit and a wheel unit come out the same
    // number of pixels.
    val wheelExtent = JohannesWheel.extent(outer == null)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Výška panelu hlavičky podle posledního řádku textu.
        val headerLines = if (outer != null) JohannesPanel.HEADER_DERIVED else JohannesPanel.HEADER_BASE
        // The last header line offset plus 12 units of margin sets the panel height, and the
        // derived list is used whenever an outer ring exists.
        val headerHeight = headerLines.last() + 12.0
        DosCanvas(
            Modifier.fillMaxWidth(),
            heightUnits = headerHeight,
            widthUnits = 2 * wheelExtent,
        ) { scope, scale -> drawHeader(scope, inner, outer, glyphs, scale) }
        RadixWheel(
            baseChart = baseChart, derivedChart = derivedChart,
            derivedOutside = derivedOutside, settings = settings,
            glyphs = glyphs,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        )
        DosCanvas(
            Modifier.fillMaxWidth(),
            heightUnits = JohannesPanel.HEIGHT.toDouble(),
            widthUnits = 2 * wheelExtent,
        ) { scope, scale -> drawPositionsPanel(scope, inner, outer, glyphs, scale) }
    }
}

/**
 * Kruhový radix na modrém DOS pozadí se světle šedými čarami.
 */
@Composable
fun RadixWheel(
    baseChart: RadixChart,
    modifier: Modifier = Modifier,
    derivedChart: RadixChart? = null,
    derivedOutside: Boolean = true,
    detail: WheelDetail? = WheelDetail.FULL,
    settings: JohannesSettings? = null,
    glyphs: DosGlyphCache? = null,
) {
    val context = LocalContext.current
    // This repeats the inner/outer choice because RadixWheel can also be used on its own. For
    // example, with a derived chart and derivedOutside false, the derived chart is inner and the
    // base chart is outer.
    val inner = if (derivedChart != null && !derivedOutside) derivedChart else baseChart
    val outer = when {
        derivedChart == null -> null
        derivedOutside -> derivedChart
        else -> baseChart
    }
    // Výběr aspektů a rotace kruhu podle referenčního bodu z nastavení.
    val resolvedSettings = settings ?: remember { AppSettings.load(context) }
    val resolvedGlyphs = glyphs ?: remember { DosGlyphCache() }
    val wheelReference = resolvedSettings.wheelReference
    // The layout is rebuilt only when the charts, detail or settings object change, and the
    // rotation is taken from those same settings.
    val layout = remember(inner, outer, detail, resolvedSettings) {
        // Any detail other than FULL, including null, gives no aspects to the layout.
        val aspects = if (detail == WheelDetail.FULL) {
            WheelAspects.select(
                resolvedSettings.wheelAspects, inner, outer, resolvedSettings.orbs,
            )
        } else {
            emptyList()
        }
        JohannesWheel.layout(
            inner, outer, aspects,
            wheelReference.rotation(inner),
        )
    }
    WheelCanvas(layout, modifier, detail, resolvedSettings.wheelAspects, resolvedGlyphs)
}

/** Kreslí hotové rozvržení geometrie kruhu; samotné bitmapové glyfy kreslí `DosPainter`. */
@Composable
fun WheelCanvas(
    layout: WheelLayout,
    modifier: Modifier = Modifier,
    detail: WheelDetail? = WheelDetail.FULL,
    aspectSettings: WheelAspectSettings = WheelAspectSettings.DEFAULT,
    glyphs: DosGlyphCache = remember { DosGlyphCache() },
) {
    Canvas(modifier = modifier) {
        // Layout units become pixels so that the extent fits half of the shorter side. An 800 px
        // square with extent 200 gives 2 px per unit.
        val scale = size.minDimension / 2f / layout.extent.toFloat()
        val center = Offset(size.width / 2f, size.height / 2f)
        val painter = DosPainter(this, scale, center, glyphs)
        // The order here decides what lies on top: background, circles, sign dividers and glyphs,
        // house lines, then the rings, with aspect lines drawn last.
        drawRect(JohannesPalette.dosBlue)
        layout.circles.forEach {
            drawCircle(
                color = JohannesPalette.dosLightGray,
                radius = (it * scale).toFloat(),
                center = center,
                style = Stroke(width = painter.thin),
            )
        }
        layout.signDividers.forEach { painter.line(it, JohannesPalette.dosLightGray) }
        layout.signGlyphs.forEach { painter.glyph(it, JohannesPalette.dosLightGray) }
        layout.inner.houseLines.forEach { painter.line(it, JohannesPalette.dosLightGray) }
        layout.outer?.houseLines?.forEach { painter.line(it, JohannesPalette.dosLightGray) }
        // The boolean tells the painter whether it is drawing the outer ring, so only the second
        // call passes true.
        painter.ring(layout.inner, detail, false)
        layout.outer?.let { painter.ring(it, detail, true) }
        if (detail == WheelDetail.FULL) {
            layout.aspectLines.forEach { aspect ->
                val style = aspectSettings.styleOf(aspect.type)
                drawLine(
                    color = JohannesPalette.dosAspectClasses[style.code and 0b11],
                    start = painter.screen(aspect.from),
                    end = painter.screen(aspect.to),
                    strokeWidth = painter.thin,
                )
            }
        }
    }
}

/**
 * Plátno s rozměry v jednotkách DOS: šířka zabere celou dostupnou šířku a výška se odvodí
 * ze stejného měřítka, takže poměr stran panelu zůstává zachován.
 */
@Composable
private fun DosCanvas(
    modifier: Modifier,
    heightUnits: Double,
    widthUnits: Double,
    draw: (DrawScope, Float) -> Unit,
) {
    val density = LocalDensity.current
    BoxWithConstraints(modifier = modifier) {
        // Scale is pixels per DOS unit taken from the full available width, and the canvas height
        // is heightUnits times that scale, converted back to dp.
        val scale = with(density) { maxWidth.toPx() } / widthUnits.toFloat()
        Canvas(
            Modifier
                .fillMaxWidth()
                .height(with(density) { (heightUnits * scale).toFloat().toDp() }),
        ) {
            // The blue fill comes before the caller's lambda, so panel drawing always lands on the
            // DOS background.
            drawRect(JohannesPalette.dosBlue)
            draw(this, scale)
        }
    }
}

// ───────────────────────────── režijní panel s tabelárními informacemi

private fun drawHeader(
    scope: DrawScope,
    inner: RadixChart,
    outer: RadixChart?,
    glyphs: DosGlyphCache,
    scale: Float,
) {
    val painter = DosPainter(scope, scale, Offset.Zero, glyphs)
    // Positions are truncated to whole units. Rows 0 to 2 hold the inner chart's kind and name,
    // coordinates and date.
    val lines = JohannesPanel.HEADER_BASE.map { it.toInt() }
    painter.text("${inner.dosKind()}: ${inner.request.name.dosAscii()}",
        WheelPoint(0.0, lines[0].toDouble()), JohannesPalette.dosWhite)
    painter.text(headerCoords(inner), WheelPoint(0.0, lines[1].toDouble()), JohannesPalette.dosLightGray)
    painter.text(inner.dosDateTime(), WheelPoint(0.0, lines[2].toDouble()), JohannesPalette.dosLightGray)
    // With a single chart the header ends after the inner chart's three rows.
    if (outer == null) return
    // Row 0 holds the derived kind and row 1 its name cut to 32 characters. Row 2 is left empty,
    // coordinates go on row 3 and the date on row 4.
    val derivedLines = JohannesPanel.HEADER_DERIVED.map { it.toInt() }
    painter.text("${outer.dosKind()}: ",
        WheelPoint(0.0, derivedLines[0].toDouble()), JohannesPalette.dosWhite)
    painter.text(outer.request.name.dosAscii().take(32),
        WheelPoint(0.0, derivedLines[1].toDouble()), JohannesPalette.dosWhite)
    painter.text(headerCoords(outer), WheelPoint(0.0, derivedLines[3].toDouble()), JohannesPalette.dosLightGray)
    painter.text(outer.dosDateTime(), WheelPoint(0.0, derivedLines[4].toDouble()), JohannesPalette.dosLightGray)
}

private fun headerCoords(chart: RadixChart): String {
    // The place is cut to 22 characters, giving for example "Brno (49N12 16E36)". trim drops the
    // leading space when the place is empty.
    val request = chart.request
    return ("${request.place.dosAscii().take(22)} " +
        "(${request.latitude.dosLatitude()} ${request.longitude.dosLongitude()})").trim()
}

/** Panel pozic; symboly těles kreslí `DosPainter` z bitmapové sady. */
private fun drawPositionsPanel(
    scope: DrawScope,
    inner: RadixChart,
    outer: RadixChart?,
    glyphs: DosGlyphCache,
    scale: Float,
) {
    val painter = DosPainter(scope, scale, Offset.Zero, glyphs)
    // The light-gray box with a dark-gray inset one unit inside it is drawn only when there is no
    // outer chart.
    val single = outer == null
    if (single) {
        scope.drawRect(JohannesPalette.dosLightGray,
            topLeft = Offset(0f, 0f), size = Size(JohannesPanel.BOX_WIDTH * scale, JohannesPanel.BOX_HEIGHT * scale))
        scope.drawRect(JohannesPalette.dosDarkGray,
            topLeft = Offset(1f * scale, 1f * scale), size = Size(167f * scale, 271f * scale))
    }
    // If two points share an id, associateBy keeps the last one.
    val byId = inner.points.associateBy { it.id }
    JohannesPanel.cells(single).forEach { cell ->
        painter.bitmapAt(JohannesGlyphs.body(cell.body), cell.glyphAt, JohannesPalette.dosWhite)
        val (longitude, mark) = when (cell.body) {
            JohannesGlyphs.BodyGlyph.MC -> inner.mediumCoeli to ' '
            JohannesGlyphs.BodyGlyph.AS -> inner.ascendant to ' '
            // The vernal point is always shown at longitude 0, with no retrograde mark.
            JohannesGlyphs.BodyGlyph.VERNAL_POINT -> 0.0 to ' '
            else -> {
                // A body with no matching point still has its glyph drawn above, but its degrees,
                // minutes and sign are skipped.
                val point = byId[JohannesPanel.pointId(cell.body)] ?: return@forEach
                point.longitude to if (point.retrograde) 'r' else ' '
            }
        }
        if (mark != ' ') painter.text(mark.toString(), cell.markAt, JohannesPalette.dosWhite)
        val (degrees, minutes) = JohannesPanel.degreesAndMinutes(longitude)
        painter.text("$degrees°", cell.degreesAt, JohannesPalette.dosLightGray)
        painter.text("$minutes'", cell.minutesAt, JohannesPalette.dosLightGray)
        // Kotlin's % keeps the sign of the dividend, so adding 360 and taking % again maps
        // negative longitudes into 0 until 360. For example, -10 gives 350, which is sign 11.
        // Rounded to whole minutes like the numbers, so 29.9999 is shown as 0° 0' of sign 1.
        val normalized = ((Math.round(longitude * 60.0) / 60.0 % 360.0) + 360.0) % 360.0
        // Each sign covers 30 degrees and toInt truncates. For example, 95.5 gives 3.18, which is
        // sign 3.
        val sign = (normalized / 30.0).toInt() % 12
        painter.bitmapAt(JohannesGlyphs.sign(sign), cell.signAt, JohannesPalette.dosLightGray)
    }
    // Five lines are placed at infoLineY(0) through infoLineY(4). The last line joins both kinds
    // with " + " when an outer chart exists.
    val modeLines = listOf(
        "SYSTEM: Geocentricky",
        "KALENDAR: ${inner.dosCalendar()}",
        "ZODIAK: Tropicky",
        "DOMY: ${HouseSystems.title(inner.houseSystemUsed).dosAscii()}",
        if (outer == null) inner.dosKind() else "${inner.dosKind()} + ${outer.dosKind()}",
    )
    modeLines.forEachIndexed { index, text ->
        painter.text(text, WheelPoint(0.0, JohannesPanel.infoLineY(index)), JohannesPalette.dosLightGray)
    }
}

private fun RadixChart.dosKind(): String = kind.dosAscii().uppercase(Locale.ROOT)

/**
 * Day, month and time fields are zero-padded but the year is not. Day 5, month 3, year 1990 at
 * 14:07:09 gives "05.03.1990, 14:07:09".
 */
private fun RadixChart.dosDateTime(): String = String.format(
    Locale.ROOT, "%02d.%02d.%d, %02d:%02d:%02d",
    request.day, request.month, request.year,
    request.localHour, request.localMinute, request.localSecond,
)

/**
 * Zero counts as north here, and as east in the longitude variant below.
 */
private fun Double.dosLatitude(): String = dosAngle(this, if (this >= 0) 'N' else 'S')

private fun Double.dosLongitude(): String = dosAngle(this, if (this >= 0) 'E' else 'W')

/** Formát DOS souřadnic, např. `49N33`. */
private fun dosAngle(value: Double, hemisphere: Char): String {
    // The value is rounded to whole minutes before it is split, so seconds never appear. 49.55
    // gives 2973 minutes, printed as 49N33, and -16.6 as a longitude gives 996 minutes, printed as
    // 16W36.
    val totalMinutes = (abs(value) * 60.0).roundToInt()
    return String.format(
        Locale.ROOT, "%d%c%02d", totalMinutes / 60, hemisphere, totalMinutes % 60,
    )
}

/**
 * Any calendar code other than G or J is shown as mixed.
 */
private fun RadixChart.dosCalendar(): String = when (request.calendarSystem.code) {
    'G' -> "Gregoriansky"
    'J' -> "Juliansky"
    else -> "Smiseny"
}

/**
 * NFD splits accented letters into a base letter plus combining marks, and the marks in U+0300 to
 * U+036F are dropped, so "Č" becomes "C". Other non-ASCII characters outside that range pass
 * through unchanged.
 */
private fun String.dosAscii(): String = Normalizer.normalize(this, Normalizer.Form.NFD)
    .filterNot { it in '\u0300'..'\u036F' }
