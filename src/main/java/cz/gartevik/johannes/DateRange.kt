/*
 * Collects a start and end date with hours for a time range, turns them into a pair of Julian
 * days, and lists computed moments as tappable cards. DateRangeCard only edits text fields and
 * hands each change back through onChange as a copied DateRangeInput, so the caller owns the
 * state. parseDateRange reads that input against a base RadixRequest, whose calendar system checks
 * the dates and whose other fields go into the Julian-day conversion. momentItems shows each
 * Julian day shifted by a local offset, while a tap reports the unshifted value.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.RadixCalculator
import cz.gartevik.johannes.engine.SwissEph

/**
 * Holds no state: each keystroke replaces one field through copy and passes the new value up.
 */
@Composable
fun DateRangeCard(
  value: DateRangeInput,
  onChange: (DateRangeInput) -> Unit,
) {
  FormCard("Časové rozmezí") {
    Text("Počáteční datum", fontSize = 13.sp, color = JohannesPalette.blue, fontWeight = FontWeight.SemiBold)
    FieldPair { m ->
      TextField(value.fromDate, { onChange(value.copy(fromDate = it)) }, "den.měsíc.rok", m)
      TextField(value.fromHour, { onChange(value.copy(fromHour = it)) }, "hod", m, KeyboardType.Decimal)
    }
    Text("Koncové datum", fontSize = 13.sp, color = JohannesPalette.blue, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 6.dp))
    FieldPair { m ->
      TextField(value.toDate, { onChange(value.copy(toDate = it)) }, "den.měsíc.rok", m)
      TextField(value.toHour, { onChange(value.copy(toHour = it)) }, "hod", m, KeyboardType.Decimal)
    }
    Text(
      "Jako dialog ČASOVÉ ROZMEZÍ původního programu: hod, den, měs, rok pro obě meze; 1. datum musí být dříve než 2. datum.",
      fontSize = 12.sp,
      color = JohannesPalette.muted,
      lineHeight = 15.sp,
    )
  }
}

/** Převede zadané časové rozmezí na juliánská data; 1. datum musí předcházet 2. datu. */
fun parseDateRange(input: DateRangeInput, base: RadixRequest): DateRangeJd {
  // Parses one bound: the date is day, month and year separated by '.', '/' or '-', and the year
  // may carry a sign; the hour accepts a decimal comma and counts as 0 when blank.
  fun one(d: String, h: String, which: String): Double {
    val m = Regex("""^\s*(\d{1,2})[./-](\d{1,2})[./-]([+-]?\d+)\s*$""").matchEntire(d)
      ?: throw IllegalArgumentException("$which datum je nesprávné! Zadejte den.měsíc.rok.")
    val (day, month, year) = m.destructured
    val hh = h.trim().replace(',', '.').ifEmpty { "0" }.toDoubleOrNull()
    require(hh != null) { "$which datum: hodinu zadejte jako číslo 0–23,99." }
    require(hh >= 0.0 && hh < 24.0) { "$which datum: hodina musí být 0 až 23,99." }
    // Any exception from the calendar check is replaced by an IllegalArgumentException, so callers
    // see one exception type with a message naming the bound.
    runCatching { base.calendarSystem.validateDate(year.toInt(), month.toInt(), day.toInt()) }
      .onFailure { throw IllegalArgumentException("$which datum je nesprávné!") }
    // Fractional hours become whole minutes, e.g. 13.5 gives 810, which yields localHour 13 and
    // localMinute 30.
    val total = Math.round(hh * 60.0).toInt()
    // Only the date and time are replaced; every other field of base goes into the conversion
    // unchanged.
    return RadixCalculator.julianDayUt(
      base.copy(year = year.toInt(), month = month.toInt(), day = day.toInt(), localHour = total / 60, localMinute = total % 60, localSecond = 0),
    )
  }
  val from = one(input.fromDate, input.fromHour, "1.")
  val to = one(input.toDate, input.toHour, "2.")
  // The comparison is strict, so equal start and end moments are also rejected.
  require(to > from) { "1. datum musí být dříve než 2. datum!" }
  return DateRangeJd(from, to)
}

fun LazyListScope.momentItems(
  moments: List<Double>,
  label: String,
  offsetHours: Double,
  enabled: Boolean,
  onPick: (Double) -> Unit,
) {
  item {
    Text(
      "${moments.size} okamžiků · klepnutím zvolíte okamžik revoluce (výběr data revoluce)",
      fontSize = 12.sp, color = JohannesPalette.muted,
    )
  }
  // Each card shows the moment shifted by offsetHours, but onPick receives the original jd; with
  // enabled false the card is still shown but ignores taps.
  items(moments) { jd ->
    // The moment is rounded to whole minutes before revjul, so 23:59:45 gives the next day 00:00.
    val d = SwissEph.revjul(Math.round((jd + offsetHours / 24.0) * 1440.0) / 1440.0)
    // d[3] is the hour of day as a fraction; converted to whole minutes
    val total = Math.round(d[3] * 60.0).toInt()
    Surface(
      shape = RoundedCornerShape(12.dp), color = JohannesPalette.card, tonalElevation = 1.dp,
      modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) { onPick(jd) },
    ) {
      Column(Modifier.padding(10.dp)) {
        Text(label, fontWeight = FontWeight.Bold)
        // The revjul result is passed as d[2], d[1], d[0], followed by an H:MM string with the
        // minutes zero-padded, e.g. 7:05.
        Text(
          Numerics.formatShortDate(
            d[2].toInt(), d[1].toInt(), d[0].toInt(), "${total / 60}:${(total % 60).toString().padStart(2, '0')}",
            localTimeOffsetHours = offsetHours,
          ),
          fontSize = 12.sp,
        )
      }
    }
  }
}
