/*
 * Converts epoch seconds, epoch milliseconds and durations into display text. It also converts dp
 * to pixels, darkens colours and normalizes fractions. Unit words and the date pattern are read
 * from string resources through AppPreferences.getContext(), so those functions depend on that
 * context being available. Several functions catch any Throwable, print it and return null or a
 * fallback instead of throwing. toIso8601 and millisToIsoUTC work in UTC, while formatDate and
 * formatBuddhistDate use the device's default zone; formatClock passes its H:MM:SS text to
 * trimTimeString for shortening.
 */
package app.image

import android.content.res.Resources
import android.graphics.Color
import app.R
import app.preferences.AppPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Scales by the system display density and rounds to the nearest pixel; for example, 3 dp at
 * density 2.625 is 7.875, which rounds to 8 px. Resources.getSystem() needs no Context, but it
 * reflects the system display metrics.
 */
fun dpToPx(dp: Int): Int {
    return (dp * Resources.getSystem().getDisplayMetrics().density).roundToInt();
}

/** The same conversion with the dp value as receiver, e.g. 8.dpToPx(). */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

/*  A 10-digit 'num' is seconds since the Unix epoch.
    A 13-digit 'num' is milliseconds since the Unix epoch. */
fun toIso8601(num: Long): String? {
    // The decimal digit count picks the unit. Ten digits are seconds and are multiplied by 1000,
    // thirteen digits are already milliseconds, and any other length, such as 9 or 11 digits,
    // returns null. A minus sign counts as a digit here, so -123456789 is treated as seconds.
    var mSec: Long? =
        when(num.toString().length) {
            10 -> num * 1_000
            13 -> num
            else -> null
        }
    if (mSec == null) return null

    val utc = TimeZone.getTimeZone("UTC")
    // The calendar is fixed to UTC, so the fields read below do not depend on the device time
    // zone.
    val cal = GregorianCalendar(utc, Locale.US);
    cal.setTime(Date(mSec));
    val fourDigitYear = cal.get(Calendar.YEAR)
    // Calendar.MONTH counts from 0, which is why 1 is added when the month is written.
    val zeroBasedMonth = cal.get(Calendar.MONTH)
    val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
    val hourOfDay = cal.get(Calendar.HOUR_OF_DAY)
    val minute = cal.get(Calendar.MINUTE)
    val second = cal.get(Calendar.SECOND)
    val offsetMSec = utc.getOffset(cal.getTimeInMillis())

    val yearStrLen = 4
    // 19 is the length of yyyy-MM-ddTHH:mm:ss. The extra 1 or 6 characters leave room for a Z or a
    // ±HH:MM suffix, so the builder never has to grow.
    val minimumRequiredLength = 19
    val additionalOffsetLen = if (utc.getRawOffset() == 0) 1 else 6
    val sb = StringBuilder(minimumRequiredLength + additionalOffsetLen)
    // Each field is zero-padded to a fixed width, so month 3 becomes 03.
    padInt(sb, fourDigitYear, yearStrLen);
    sb.append('-');
    padInt(sb, zeroBasedMonth + 1, 2);
    sb.append('-');
    padInt(sb, dayOfMonth, 2);
    sb.append('T');
    padInt(sb, hourOfDay, 2);
    sb.append(':');
    padInt(sb, minute, 2);
    sb.append(':');
    padInt(sb, second, 2);

    if (offsetMSec != 0) {
        val minutesPerHour = 60
        val msecPerMinute = 60_000
        val totalOffsetMin = offsetMSec / msecPerMinute;
        val perHourOffset = Math.abs(totalOffsetMin / minutesPerHour);
        val perMinOffset = Math.abs(totalOffsetMin % minutesPerHour);
        sb.append(if (offsetMSec >= 0) '+' else '-');
        padInt(sb, perHourOffset, 2);
        sb.append(':');
        padInt(sb, perMinOffset, 2);
    } else {
        sb.append('Z');
    }

    return sb.toString()
}

/** Appends value to sb in decimal, left-padded with zeros to length digits. */
private fun padInt(sb: StringBuilder, value: Int, length: Int) {
    val digits = value.toString()
    // The loop only runs when digits is shorter than length: 7 with length 2 gives 07, while a
    // longer value such as a five-digit year is appended in full.
    for (i in digits.length until length) sb.append('0')
    sb.append(digits)
}

/** Milliseconds since the Unix epoch as ISO-8601 UTC text, for example 2024-01-31T12:00:00.000Z. */
fun millisToIsoUTC(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

/*  'seconds' is seconds since the Unix epoch. */
fun timeAgo(seconds: Long): String? {

    // Any failure, including a failed resource lookup, is caught and produces a null result.
    try {
        val day = AppPreferences.getContext().getString(R.string.day)
        val month = AppPreferences.getContext().getString(R.string.month)
        val year = AppPreferences.getContext().getString(R.string.year)
        // This default is kept for zero or negative input, which skips the calculation.
        var dstr = "1 $day"
        if (seconds > 0) {
            val currentTime = System.currentTimeMillis() / 1000
            try {
                val hours = 24
                // Whole days elapsed, rounded down by integer division: 90,000 seconds ago gives 1
                // day, and 80,000 gives 0.
                val days = ((currentTime - seconds) / 3600 / hours).toInt()
                val averageDaysPerMonth = 30 // for the purposes of the current context.
                val monthsPerYear = 12
                // Months and years assume 30-day months, so 400 days gives 13 months and 1 year,
                // while 45 days gives 1 month.
                val months = days/averageDaysPerMonth
                val yearsInMonths = months/monthsPerYear
                val builder = StringBuilder()
                builder.run {
                    // Only the largest non-zero unit is shown. Anything less than a day ago, or in
                    // the future (negative days), falls to the else branch and reads as one day.
                    when {
                        yearsInMonths > 0 -> append("$yearsInMonths $year")
                        months > 0 -> append("$months $month")
                        days > 0 -> append("$days $day")
                        else -> append("1 $day")
                    }
                }
                dstr = builder.toString().trim()
            } catch (th: Throwable) { th.printStackTrace() }
        }
        // The ago text is appended with no separator added here, so any spacing has to come from
        // the resource string.
        return dstr + AppPreferences.getContext().getString(R.string.ago)
    } catch (th: Throwable) { th.printStackTrace() }
    return null
}

/** The same format, called on a nullable value; null gives null. */
@JvmName("formatDateOf")
fun Long?.formatDate(): String? = if (this == null) null else formatDate(this)

/*  'seconds' is seconds since the Unix epoch. */
fun formatDate(seconds: Long): String? {
    return try {
        val cal = Calendar.getInstance()
        val millisecond: Long = seconds.times(1_000)
        cal.setTimeInMillis(millisecond)
        // The pattern comes from resources and the calendar uses the device's default zone.
        // Locale.US fixes month names and digits whatever the device language is, and a pattern
        // SimpleDateFormat rejects is caught and gives null.
        val format = AppPreferences.getContext().getString(R.string.formatStr)
        val sdf = SimpleDateFormat(format, Locale.US)
        sdf.format(cal.getTime())
    } catch (th: Throwable) {
        th.printStackTrace(); null
    }
}

/*  'millis' is a duration in milliseconds. */
fun formatClock(millis: Long): String? {
    return try {
        var hours: Int
        try {
            val hour = (3_600_000).toLong()
            // Whole hours with no wrap into days, so 26 hours stays 26.
            hours = (millis / hour).toInt()
        } catch (th: Throwable) {
            th.printStackTrace()
            hours = 0
        }

        var minutes: Int
        try {
            val hour = (3_600_000).toLong()
            val minute = (60_000).toLong()
            // Takes the remainder within the hour, then its whole minutes: 3,725,000 ms leaves
            // 125,000 ms, which is 2 minutes.
            val minuteHourFraction: Long = millis % hour
            minutes = (minuteHourFraction / minute).toInt()
        } catch (th: Throwable) {
            th.printStackTrace()
            minutes = 0
        }
        // Minutes and seconds always come out as two digits after a colon.
        val time = if (minutes > 9) ":$minutes" else ":0$minutes"

        var seconds: Int
        try {
            val hour = (3_600_000).toLong()
            val minute = (60_000).toLong()
            val second = (1_000).toLong()
            val minuteHourFraction: Long = millis % hour
            // Takes the remainder within the minute: for 3,725,000 ms this is 5,000 ms, so 5
            // seconds.
            val totalSeconds: Long = minuteHourFraction % minute
            seconds = (totalSeconds / second).toInt()
        } catch (th: Throwable) {
            th.printStackTrace()
            seconds = 0
        }

        val sec = if (seconds > 9) ":" + seconds else ":0$seconds"
        // Zero hours are written as 00 so that trimTimeString can strip them. For example,
        // 3,725,000 ms gives 1:02:05, which stays unchanged, while 65,000 ms gives 00:01:05, which
        // trims to 1:05.
        val rhourStr = (if (hours > 0) hours.toString() else "00") +
                time + sec
        trimTimeString(rhourStr)
    } catch (th: Throwable) {
        th.printStackTrace(); null
    }
}

/*  'seconds' is seconds since the Unix epoch. */
fun formatBuddhistDate(seconds: Long, dateFormat: String): String? {
    return try {
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(seconds * 1_000 )
        // Adds 543 to the year field of the default-zone calendar before formatting with the Thai
        // locale; an invalid dateFormat pattern is caught and gives null.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 543)
        SimpleDateFormat(dateFormat, Locale("th", "TH")).format(cal.getTime())
    } catch (th: Throwable) { th.printStackTrace(); null }
}

/*  The same on a receiver of seconds since the Unix epoch. */
@JvmName("formatBuddhistDateOf")
fun Long.formatBuddhistDate(dateFormat: String): String? = formatBuddhistDate(this, dateFormat)

// Darken Color by reducing its HSV value to 80%
 fun Int.darkenColor(): Int {
    return try {
        val hsv = FloatArray(3)
        Color.colorToHSV(this, hsv)
        val darkPercentage = 0.8.toFloat()
        // Only index 2, the value, is scaled; hue and saturation stay as they were.
        // HSVToColor(hsv) returns an opaque colour, so any alpha in the input is lost.
        hsv[2] *= darkPercentage
        Color.HSVToColor(hsv)
    } catch (th: Throwable) { th.printStackTrace(); this }
}

// Normalize Fractions
@Suppress("WeakerAccess")
fun normalizeFraction(fraction: Float): Float {

        // Pre-normalization fraction.
    val preFunFraction = when {
        // Values from 0 to 1 are kept as they are, so 1 means the whole rather than one percent.
        0f <= fraction && fraction <= 1f -> fraction
        // Values above 1 and up to 100 are treated as percentages, so 45.6 becomes 0.456. Negative
        // values and values above 100 become 0.
        0f <= fraction && fraction <= 100f -> (fraction * 0.01).toFloat() // convert to value in range 0f..1f
        else -> 0f
    }

        // Post-normalization fraction to the nearest 2 decimal places.
    val digitPlaces = 100
    // Rounds to two decimals: 0.456 times 100 is 45.6, which rounds to 46 and divides back to
    // 0.46.
    return (preFunFraction.times(digitPlaces)).roundToInt().div(100.0f)
}

/**
 * The argument is used as a duration in seconds and split into days, hours within the day and
 * minutes within the hour, with leftover seconds dropped. For 90,061 seconds that is 25 hours
 * total, so 1 day, 1 hour and 1 minute.
 */
fun formatElapsed(SecondsFromGMT1970: Long): String {
    return try {
        val secondsInMinute = 60.toLong()
        val minutesInHour = 60.toLong()
        val secondsInHour = 3_600.toLong() // 60 x 60 = 3600
        val hoursInDay = 24.toLong() // 60 x 60 x 24 = 86400
        val hours = SecondsFromGMT1970.div(secondsInHour)
        val days = hours.div(hoursInDay)
        val hours2 = SecondsFromGMT1970.div(secondsInHour).rem(hoursInDay)
        val minutes = SecondsFromGMT1970.div(secondsInMinute).rem(minutesInHour)

        val day = AppPreferences.getContext().getString(R.string.day)
        val minute = AppPreferences.getContext().getString(R.string.minute)
        val hour = AppPreferences.getContext().getString(R.string.hour)
        val builder = StringBuilder()

        builder.apply {
            // Zero parts are left out, so 3,600 seconds shows only the hour part, and anything
            // under 60 seconds becomes an empty string after trim.
            if (days > 0) append("$days ${day}")
            if (hours2 > 0) append(" $hours2 ${hour}")
            if (minutes > 0) append(" $minutes ${minute}")
        }
        builder.toString().trim()
    } catch (th: Throwable) {
        th.printStackTrace()
        // On failure this returns a zero-minute text built from the plural minutes resource
        // instead of null.
        val minute = AppPreferences.getContext().getString(R.string.minutes)
        "0 $minute"
    }
}

/* SecondsFromGMT1970_Epoch100x10 is seconds since the Unix epoch */
fun timeUntil(SecondsFromGMT1970_Epoch100x10: Long): String? {

    try {
        val localCalendar = Calendar.getInstance().apply {
            this.setTimeInMillis(1_000 * SecondsFromGMT1970_Epoch100x10)
        }
        val createdAt = localCalendar.time.getTime()
        val now = System.currentTimeMillis()

        // The difference is positive when the target is in the future. TimeUnit conversions
        // truncate toward zero, so a past target gives zero or negative values and ends in the
        // one-minute fallback.
        val diff= createdAt - now
        val day = TimeUnit.MILLISECONDS.toDays(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        // hours and minutes are totals, and these remainders are what is shown beside the larger
        // unit. A target 26 h 30 min ahead gives day 1 and hours2 2, so the text shows 1 day and 2
        // hours, and the 30 minutes are not shown.
        val hours2 = hours % 24 // 24 is the number of hours in Day.
        val minutes2 = minutes % 60 // 60 is number of minutes in 1 Hour.

        val dayWord = "${AppPreferences.getContext().getString(R.string.day)}"
        val minuteWord = "${AppPreferences.getContext().getString(R.string.minute)}"
        val hourWord = "${AppPreferences.getContext().getString(R.string.hour)}"

        // When the smaller part is zero, the inner conditional leaves a trailing space, which the
        // trim below removes.
        val duration = when {
            day > 0 ->
                "$day ${dayWord} ${if (hours2 > 0) "$hours2 ${hourWord}" else ""}"
            hours > 0 ->
                "$hours ${hourWord} ${if (minutes2 > 0) "$minutes2 ${minuteWord}" else ""}"
            minutes > 0L -> "$minutes ${minuteWord}"
            else -> "1 ${minuteWord}"
        }
        return duration.trim()
    } catch (th: Throwable) { th.printStackTrace() }
    return null
}
