package cz.gartevik.johannes.domain.wheel

import cz.gartevik.johannes.domain.aspects.Aspect
import cz.gartevik.johannes.domain.radix.RadixChart
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Lays out the chart wheel: the sign band, the inner ring, the optional outer
 * ring and the aspect web.
 */
object JohannesWheel {

  const val R1 = 58.0
  const val R2 = 156.0
  const val R3 = 184.0
  const val CLEAR_RADIUS = 14.0

  const val THICK_LINE = 3.0

  const val INNER_ROWS = 3
  const val OUTER_ROWS = 2

  private const val GDX = 8.0
  private const val GDY = 12.0

  private const val DL = 8.0
  private const val DR2 = 19.0 // row pitch of the outer ring
  private const val DR3 = 48.0

  private const val DA1 = 72 // sectors of the inner ring
  private const val DA2 = 90 // sectors of the outer ring

  val SIGN_GLYPHS = listOf(
    "\u2648", "\u2649", "\u264a", "\u264b", "\u264c", "\u264d",
    "\u264e", "\u264f", "\u2650", "\u2651", "\u2652", "\u2653",
  )

  val SIGN_NAMES = listOf(
    "Beran", "Býk", "Blíženci", "Rak", "Lev", "Panna",
    "Váhy", "Štír", "Střelec", "Kozoroh", "Vodnář", "Ryby",
  )

  private fun wheelBodies(chart: RadixChart): List<WheelBody> {
    val axes = listOf(
      WheelBody("IC", "Imum Coeli", normalize(chart.mediumCoeli + 180.0), WheelGlyphKind.AXIS, false, 0, JohannesGlyphs.BodyGlyph.IC),
      WheelBody("MC", "Medium Coeli", normalize(chart.mediumCoeli), WheelGlyphKind.AXIS, false, 11, JohannesGlyphs.BodyGlyph.MC),
      WheelBody("AS", "Ascendent", normalize(chart.ascendant), WheelGlyphKind.AXIS, false, 12, JohannesGlyphs.BodyGlyph.AS),
      WheelBody("DC", "Descendent", normalize(chart.ascendant + 180.0), WheelGlyphKind.AXIS, false, 15, JohannesGlyphs.BodyGlyph.DS),
    )

    val bodies = chart.points.mapNotNull { p ->
      val glyph = JohannesGlyphs.BodyGlyph.forPoint(p.id) ?: return@mapNotNull null
      // Points without a glyph or an order are left off the wheel.
      val order = BodyGlyphs.johannesOrder(p.id) ?: return@mapNotNull null
      WheelBody(
        BodyGlyphs.glyph(p.id, p.name),
        p.name,
        normalize(p.longitude),
        WheelGlyphKind.BODY,
        p.retrograde,
        order,
        glyph,
      )
    }

    // Sorting by order fixes which body claims the lower rows first.
    return (axes + bodies).sortedBy { it.order }
  }

  /**
   * Rounds to the nearest sector, so sector k is centred on k * 360 / sectors. With 72 sectors,
   * 359° gives 71.8, which rounds to 72 and wraps to 0.
   */
  private fun sector(longitude: Double, sectors: Int) = (longitude / 360.0 * sectors).roundToInt().let { if (it >= sectors) 0 else it }

  /**
   * Picks the adjacent sector on the side of the sector centre where the longitude lies. A
   * longitude exactly on the centre takes the lower sector. For example, 12° with 72 sectors is
   * sector 2 (centre 10°), so its neighbour is 3. The side is measured across 0°, so 359.9° in
   * sector 0 (centre 360°) takes the last sector.
   */
  private fun neighbour(longitude: Double, sector: Int, sectors: Int) =
    (if (normalize(longitude - sector * 360.0 / sectors + 180.0) > 180.0) sector + 1 else sector - 1)
      .let { if (it >= sectors) 0 else if (it < 0) sectors - 1 else it }

  private fun isAngular(house: Int) = house == 1 || house == 4 || house == 7 || house == 10

  /**
   * Kotlin's % keeps the dividend's sign, so the second pass is needed: -30 gives 330.
   */
  private fun normalize(longitude: Double) = (longitude % 360.0 + 360.0) % 360.0

  fun extent(single: Boolean) = if (single) 218.0 else 244.0

  private fun pointAt(rotation: Double, angle: Double, radius: Double): WheelPoint {
    val radians = Math.toRadians(rotation + angle)
    // y is negated, so where y grows downward the angles run counter-clockwise.
    return WheelPoint(cos(radians) * radius, -radius * sin(radians))
  }

  /**
   * Assigns a row to every body of one ring.
   *
   * A body claims its cell and the neighbouring one of its sector.
   */
  private fun assignRows(
    bodies: List<WheelBody>,
    occupied: Array<BooleanArray>,
    sectors: Int,
    rows: Int,
    overflowToFirst: Boolean,
  ): IntArray {
    val assigned = IntArray(bodies.size)

    bodies.forEachIndexed { index, body ->
      val own = sector(body.longitude, sectors)

      // The row just past the outermost occupied one of the lower rows.
      var row = 0
      // The last row is not scanned, so the result is at most rows - 1. A body stacks one row past
      // the highest taken lower row of its sector.
      for (candidate in 0 until rows - 1) {
        if (occupied[own][candidate]) row = candidate + 1
      }

      // When the last row is taken too, the body falls back to the first row.
      if (overflowToFirst && occupied[own][rows - 1]) row = 0

      // Claiming the neighbour cell as well pushes a body that is close on either side into a
      // later row. Results depend on input order, which is the order from wheelBodies.
      occupied[own][row] = true
      occupied[neighbour(body.longitude, own, sectors)][row] = true
      assigned[index] = row
    }

    return assigned
  }

  /** The house numbers of one ring. A colliding number is suppressed. */
  private fun houseNumbers(
    cusps: List<Double>,
    occupied: Array<BooleanArray>,
    sectors: Int,
    row: Int,
    at: (Double) -> WheelPoint,
  ): List<WheelNumber> {
    val out = mutableListOf<WheelNumber>()

    cusps.forEachIndexed { i, cusp ->
      val own = sector(cusp, sectors)
      if (occupied[own][row]) return@forEachIndexed
      occupied[own][row] = true
      occupied[neighbour(cusp, own, sectors)][row] = true
      out += WheelNumber(i + 1, at(cusp))
    }

    return out
  }

  /**
   * The layout.
   *
   * Without `outer` the rings use larger radii.
   */
  fun layout(
    inner: RadixChart,
    outer: RadixChart? = null,
    aspects: List<Aspect> = emptyList(),
    rotation: Double = 0.0,
  ): WheelLayout {
    // Angles are drawn at rho + angle, so the wheel turns against rotation.
    val rho = -rotation

    val shown = outer != null
    val r1 = if (shown) R1 else 74.0
    val r2 = if (shown) R2 else 188.0
    val r3 = if (shown) R3 else 216.0

    // Evenly covers the band in whole pixels.
    fun pitch(outerRadius: Double, rows: Int) = ((outerRadius - r1 - GDY) / rows).toInt().toDouble()

    val pitchInner = pitch(r2, INNER_ROWS)

    val signLines = (0..11).map { i ->
      val a = 30.0 * i
      WheelLine(pointAt(rho, a, r2 + 2), pointAt(rho, a, r3), true)
    }

    val signRadius = (r2 + r3) / 2.0
    val signs = (0..11).map { i ->
      WheelGlyph(
        SIGN_GLYPHS[i],
        pointAt(rho, 30.0 * i + 15.0, signRadius.toInt() + 1.0),
        WheelGlyphKind.SIGN,
        name = SIGN_NAMES[i],
        sign = i,
      )
    }

    // --- Inner ring: bodies in rows, house digits and individual lines to them. -
    val bodies = wheelBodies(inner)

    val innerOccupied = Array(DA1) { BooleanArray(INNER_ROWS) }
    val innerRows = assignRows(bodies, innerOccupied, DA1, INNER_ROWS, overflowToFirst = true)

    val bodyGlyphs = bodies.mapIndexed { i, b ->
      val d = r2 - innerRows[i] * pitchInner - (pitchInner / 2.0).toInt() - 4.0
      b.glyph(pointAt(rho, b.longitude, d), innerRows[i])
    }

    val bodyMarks = bodies.flatMap { b ->
      listOf(
        WheelLine(pointAt(rho, b.longitude, r1), pointAt(rho, b.longitude, r1 + DL), false),
        WheelLine(pointAt(rho, b.longitude, r2 - DL), pointAt(rho, b.longitude, r2), false),
      )
    }

    // Cusp index i is house i + 1, so the angular houses are indices 0, 3, 6 and 9.
    val cusps = inner.houseCusps.mapIndexed { i, longitude ->
      // Angular houses get a thick line.
      WheelLine(pointAt(rho, longitude, r1), pointAt(rho, longitude, r2), isAngular(i + 1))
    }

    // This must run after assignRows because it shares innerOccupied. A digit in row 2 is dropped
    // where a body already took that cell.
    val digits = houseNumbers(inner.houseCusps, innerOccupied, DA1, 2) { longitude ->
      pointAt(rho, longitude, r1 + ((r2 - r1) / 6.0).roundToInt())
    }

    val innerRing = WheelRing(cusps, digits, bodyMarks, bodyGlyphs)

    // --- Outer ring. -------------------------------------------------------------
    val outerRing = outer?.let { chart ->
      val outerBodies = wheelBodies(chart)
      val outerOccupied = Array(DA2) { BooleanArray(OUTER_ROWS) }
      val rows = assignRows(outerBodies, outerOccupied, DA2, OUTER_ROWS, overflowToFirst = false)

      val glyphs = outerBodies.mapIndexed { i, b ->
        val d = rows[i] * DR2 + r3 + 8.0 + 12.0
        b.glyph(pointAt(rho, b.longitude, d), rows[i])
      }

      val marks = outerBodies.map { b ->
        WheelLine(pointAt(rho, b.longitude, r3 + 2), pointAt(rho, b.longitude, r3 + 8), false)
      }

      val outerCusps = chart.houseCusps.mapIndexed { i, longitude ->
        WheelLine(pointAt(rho, longitude, r3 + 2), pointAt(rho, longitude, r3 + DR3), isAngular(i + 1))
      }

      val outerDigits = houseNumbers(chart.houseCusps, outerOccupied, DA2, 1) { longitude ->
        pointAt(rho, longitude, r3 + 19.0 + 8.0 + 12.0)
      }

      WheelRing(outerCusps, outerDigits, marks, glyphs)
    }

    val web = aspects.map { a ->
      WheelAspectLine(pointAt(rho, a.first.longitude, r1), pointAt(rho, a.second.longitude, r1), a.type)
    }

    return WheelLayout(
      circles = listOf(r1, r2, r3),
      signDividers = signLines,
      signGlyphs = signs,
      inner = innerRing,
      outer = outerRing,
      aspectLines = web,
      extent = extent(!shown),
      glyphSize = 24.0,
      houseNumberRadius = 10.0,
    )
  }

  private class WheelBody(
    val glyph: String,
    val name: String,
    val longitude: Double,
    val kind: WheelGlyphKind,
    val retrograde: Boolean,
    val order: Int,
    val body: JohannesGlyphs.BodyGlyph,
  ) {
    fun glyph(at: WheelPoint, row: Int) = WheelGlyph(
      glyph,
      at,
      kind,
      name,
      retrograde = retrograde,
      row = row,
      body = body,
      clearRadius = CLEAR_RADIUS,
    )
  }
}
