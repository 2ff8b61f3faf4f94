/*
 * Text helpers for colouring every occurrence of a substring, parsing HTML, shortening clock
 * strings, and checking codes, UUIDs and colour strings. Token parsing goes through
 * getSecondSegment, then decodeBase64, then a Gson parse into UserPayload inside
 * parseClientConfig, which parseUserPayload and the String extension also call. Most helpers catch
 * failures, print the stack trace and return null, an empty string, false or their input.
 */
package app.image

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.Base64
import app.session.UserPayload
import com.google.gson.Gson
import java.util.regex.Pattern

/**
 * Each search starts after the previous match, so matches never overlap: aaa with pattern aa gets
 * one span, at 0..2. Every span is a new CharacterStyle.wrap copy, because setting the same span
 * object again would move it instead of adding a second one.
 */
fun highlightWord(color: Int, text: String, pattern: String): SpannableString? {
    return try {
        val colorSpan: CharacterStyle = ForegroundColorSpan(color)
        val spannableString = SpannableString(text)
        var index = 0
        text.apply { while (index < text.length) {
                val startIndex: Int = text.indexOf(pattern, index)
                // An empty pattern would match at the same index forever.
                if (startIndex >= 0 && pattern.isNotEmpty()) {
                    index = startIndex + pattern.length
                    spannableString.setSpan(CharacterStyle.wrap(colorSpan), startIndex, index, 0)
                } else {
                    index = this.length
                } } }
        spannableString
    } catch (th: Throwable) { th.printStackTrace(); null }
}

/**
 * Decodes URL-safe Base64 (with - and _ in place of + and /) and reads the bytes as UTF-8. Input
 * that Base64 rejects gives an empty string instead of an exception.
 */
fun decodeBase64(last: String): String {
    /** Return an empty string if passed in an empty string. No decoding. */
    if (last.isEmpty()) return last

    val decoded =
        try {
            val bytes =
                try {
                    Base64.decode(
                        last.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
                } catch (iae: IllegalArgumentException) {
                    iae.printStackTrace()
                    ByteArray(0)
                }
                String(bytes, Charsets.UTF_8)
        } catch (iae: IllegalArgumentException) {
            iae.printStackTrace()
            ""
        }
    return decoded
}

// Parse HTML into styled text, falling back to the plain text.
fun String?.fromHtml(): Spanned {
    return try {
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks; a null receiver
        // falls back to empty text.
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } catch (th: Throwable) { th.printStackTrace(); SpannedString.valueOf(this.orEmpty()) }
}

/**
 * Strips leading 00: groups, then leading zeros. Text that still has a colon is returned, so
 * 00:01:05 becomes 1:05. Otherwise only seconds remain and are shown as 0:SS, so 00:00:05 becomes
 * 0:05 and 00:00:00 becomes 0:00.
 */
fun trimTimeString(timeStr: String): String {
    try {
        var rhs = timeStr.trim()
        while (rhs.startsWith("00:"))
            rhs = rhs.removePrefix("00:")
        while (rhs.startsWith("0"))
            rhs = rhs.removePrefix("0")
        if (rhs.contains(":")) return rhs
        val prefix =
            when {
                (rhs.isEmpty()) -> "00"
                (rhs.length == 1) -> "0$rhs"
                else -> rhs
            }
        return "0:${prefix}"
    } catch (th: Throwable) { th.printStackTrace() }
    return timeStr

}

/** The same parse, under the name the licence key code calls. */
fun parseUserPayload(idToken: String): UserPayload? = parseClientConfig(idToken)

fun parseClientConfig(idToken: String): UserPayload? {
    try {
        val jwtPayloadPart: String = decodeBase64(getSecondSegment(idToken))
        // toJson wraps the decoded text as a JSON string literal. The check then only asks whether
        // showClientLogo appears anywhere in it, matching case exactly.
        val payloadJson = Gson().toJson(jwtPayloadPart)
        val hasClientLogo: Boolean = payloadJson.contains("showClientLogo", false)
        val payload: UserPayload? =
            Gson().fromJson<UserPayload>(jwtPayloadPart, UserPayload::class.java)
        // An empty decoded payload parses to null and the function returns null. Otherwise, when
        // the key was absent, enableClientLogo is called before the payload is returned.
        if (payload != null) {
            if (!hasClientLogo) payload.enableClientLogo()
            return payload
        }
        }
    catch (th: Throwable) { th.printStackTrace() }
    return null
    }

/**
 * The check is an exact, case-sensitive match against the four listed codes; null and any other
 * string give false.
 */
@Suppress("WeakerAccess")
val String?.SpecialCode: Boolean get() {
    val specialCode: Array<String?> = arrayOf("012", "015", "901", "907")
    return specialCode.indexOf(this) >= 0
}

fun isUuid(string: String): Boolean {
    try {
        // matches() requires the whole string to fit. The third group must start with 3 or 4, and
        // the fourth must start with 8, 9, a or b.
        val uuidRegex = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[34][0-9a-fA-F]{3}-[89ab][0-9a-fA-F]{3}-[0-9a-fA-F]{12}"
        return Pattern.compile(uuidRegex).matcher(string).matches()
    } catch (th: Throwable) { th.printStackTrace() }
    return false
}

fun parseColorOrNull(color: String): Int? {
    return try {
        if (color.isEmpty()) return null
        // A leading # is added when missing, so ff0000 and #ff0000 parse the same way; text
        // Color.parseColor rejects returns null.
        if (color.startsWith("#")) {
        Color.parseColor(color) } else Color.parseColor("#$color") } catch (th: Throwable) {
        th.printStackTrace()
        null
    }
}

/** The same parse with the colour string as receiver; a null string gives null. */
@JvmName("parseColorOrNullOf")
fun String?.parseColorOrNull(): Int? = if (this == null) null else parseColorOrNull(this)

/** The token helpers of this file, called on the token text. */
@JvmName("getSecondSegmentOf")
fun String.getSecondSegment(): String = getSecondSegment(this)

@JvmName("decodeBase64Of")
fun String.decodeBase64(): String = decodeBase64(this)

@JvmName("parseClientConfigOf")
fun String.parseClientConfig(): UserPayload? = parseClientConfig(this)

/**
 * Splits on every dot and returns the part after the first one, so a.b.c gives b. A token with no
 * dot has no index 1 and gives an empty string.
 */
fun getSecondSegment(token: String): String {

    /* Split the token on "." */
    if (token.isEmpty()) return token
    try {
        /* return second segment */
        return token.split('.')[1]
    } catch (e: Exception) {
        when (e) {
            is IndexOutOfBoundsException -> e.printStackTrace()
            else -> e.printStackTrace()
        }
    }
    return ""
}

/** True for the error codes that force a logout ("012", "015", "901", "907"); see SpecialCode. */
fun String?.isSpecialCode(): Boolean = SpecialCode
