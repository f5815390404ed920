/*
 * Formats counts, prices, measurements and dates for English or Arabic display, and normalizes
 * text for search. Most formatters first build a Locale.US string so separators and decimal points
 * stay Western, then pass it through toLocalizedDigits, which swaps ASCII digits for Eastern
 * Arabic ones only when Arabic is active. The Arabic count formatters pick the noun form from the
 * number: dedicated words for 1 and 2, a plural when the last two digits fall in 3–10, and a
 * singular form otherwise. normalizeSearchText folds Arabic letter variants, marks and digits so
 * differently spelled queries compare equal.
 */
package com.example.ui.designsystem

import com.example.model.AppLanguage
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Indexed by digit value, so ch - '0' of 7 selects ٧; the order must stay 0 through 9.
 */
private val EASTERN_ARABIC_DIGITS = charArrayOf('٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩')

fun toLocalizedDigits(raw: String, language: AppLanguage): String {
    // Any language other than Arabic gets the input back unchanged.
    if (language != AppLanguage.AR) return raw
    val sb = StringBuilder(raw.length)
    raw.forEach { ch ->
        if (ch in '0'..'9') {
            // Only ASCII 0–9 are mapped; separators and letters pass through, so "1,250" becomes
            // ١,٢٥٠ with the Western comma kept.
            sb.append(EASTERN_ARABIC_DIGITS[ch - '0'])
        } else {
            sb.append(ch)
        }
    }
    return sb.toString()
}

/** Thousands-separated integer; Arabic uses Eastern Arabic numerals. */
fun formatCount(value: Int, language: AppLanguage): String =
    toLocalizedDigits(NumberFormat.getNumberInstance(Locale.US).format(value), language)

/** Badge count — caps at 9; larger values show `9+`. */
fun formatBadgeCount(count: Int, language: AppLanguage): String =
    if (count <= 9) formatCount(count.coerceAtLeast(0), language)
    else if (language == AppLanguage.AR) "+٩" else "9+"

/**
 * Locale.US fixes the decimal point as '.'; for example, 12.5 with one decimal gives "12.5", which
 * Arabic turns into ١٢.٥.
 */
fun formatDecimal(value: Double, decimals: Int = 1, language: AppLanguage): String =
    toLocalizedDigits(String.format(Locale.US, "%.${decimals}f", value), language)

/** Index codes (e.g. "07") — always Eastern Arabic when Arabic is active. */
fun formatIndexCode(indexCode: String, language: AppLanguage): String =
    toLocalizedDigits(indexCode, language)

/**
 * Zero-pads to at least two digits: 7 gives "07" (Arabic ٠٧), while 123 keeps all three digits.
 */
fun formatIndexCode(index: Int, language: AppLanguage): String =
    toLocalizedDigits(String.format(Locale.US, "%02d", index), language)

/**
 * Arabic puts the Arabic percent sign after grouped localized digits; English has no grouping, so
 * 1500 shows as 1500%.
 */
fun formatPercentage(value: Int, language: AppLanguage): String =
    if (language == AppLanguage.AR) "${formatCount(value, AppLanguage.AR)}٪" else "$value%"

/** Saudi Riyal amount with localized numerals. */
fun formatSar(amount: Int, language: AppLanguage): String =
    if (language == AppLanguage.AR) {
        "${formatCount(amount, AppLanguage.AR)} ر.س"
    } else {
        "SAR ${formatCount(amount, AppLanguage.EN)}"
    }

/**
 * English uses the singular only for exactly 1, so 0 gives "0 pieces".
 */
fun formatPieceCount(count: Int, language: AppLanguage): String =
    if (language == AppLanguage.EN) {
        if (count == 1) "1 piece" else "$count pieces"
    } else {
        val localized = formatCount(count, AppLanguage.AR)
        when {
            count == 0 -> "$localized قطع"
            count == 1 -> "قطعة واحدة"
            count == 2 -> "قطعتان"
            // Tests only the last two digits: 103 takes the plural as 3 does, while 11, 113 and
            // negative counts fall to the else form.
            count % 100 in 3..10 -> "$localized قطع"
            else -> "$localized قطعة"
        }
    }

/**
 * Uses the same rules and Arabic words as formatPieceCount; only the English noun differs.
 */
fun formatItemCount(count: Int, language: AppLanguage): String =
    if (language == AppLanguage.EN) {
        if (count == 1) "1 item" else "$count items"
    } else {
        val localized = formatCount(count, AppLanguage.AR)
        when {
            count == 0 -> "$localized قطع"
            count == 1 -> "قطعة واحدة"
            count == 2 -> "قطعتان"
            count % 100 in 3..10 -> "$localized قطع"
            else -> "$localized قطعة"
        }
    }

/**
 * English shows the bare number with no noun and no grouping; Arabic follows the same number rules
 * as the other count formatters.
 */
fun formatSavedAddressCount(count: Int, language: AppLanguage): String =
    if (language == AppLanguage.EN) {
        "$count saved"
    } else {
        val localized = formatCount(count, AppLanguage.AR)
        when {
            count == 0 -> "$localized عناوين محفوظة"
            count == 1 -> "عنوان محفوظ"
            count == 2 -> "عنوانان محفوظان"
            count % 100 in 3..10 -> "$localized عناوين محفوظة"
            else -> "$localized عنواناً محفوظاً"
        }
    }

fun formatOrderCount(count: Int, language: AppLanguage): String =
    if (language == AppLanguage.EN) {
        if (count == 1) "1 order" else "$count orders"
    } else {
        val localized = formatCount(count, AppLanguage.AR)
        when {
            count == 0 -> "$localized طلبات"
            count == 1 -> "طلب واحد"
            count == 2 -> "طلبان"
            count % 100 in 3..10 -> "$localized طلبات"
            else -> "$localized طلباً"
        }
    }

/**
 * This has no zero case, unlike the other Arabic counters, so 0 falls through to the else form.
 */
fun formatDaysDuration(days: Int, language: AppLanguage): String =
    if (language == AppLanguage.EN) {
        if (days == 1) "1 day" else "$days days"
    } else {
        val localized = formatCount(days, AppLanguage.AR)
        when {
            days == 1 -> "يوم واحد"
            days == 2 -> "يومان"
            days % 100 in 3..10 -> "$localized أيام"
            else -> "$localized يوماً"
        }
    }

/**
 * English output has no thousands grouping, while the Arabic branch groups through formatCount.
 */
fun formatCm(value: Int, language: AppLanguage): String =
    if (language == AppLanguage.AR) "${formatCount(value, AppLanguage.AR)} سم" else "$value cm"

/** Three-axis dimensions in whole centimetres (WxDxH). */
fun formatDimensionsCm(width: Int, depth: Int, height: Int, language: AppLanguage): String =
    if (language == AppLanguage.AR) {
        "${formatCount(width, AppLanguage.AR)} × ${formatCount(depth, AppLanguage.AR)} × ${formatCount(height, AppLanguage.AR)} سم"
    } else {
        "$width × $depth × $height cm"
    }

/** Two-axis footprint in centimetres (WxD). */
fun Int.formatFootprintCm(depth: Int, language: AppLanguage): String =
    if (language == AppLanguage.AR) {
        "${formatCount(this, AppLanguage.AR)} × ${formatCount(depth, AppLanguage.AR)} سم"
    } else {
        "$this × $depth cm"
    }

/** Weight with localized digits and unit suffix. */
fun formatWeightKg(weightKg: Double, language: AppLanguage): String =
    if (language == AppLanguage.AR) {
        "${formatDecimal(weightKg, 1, AppLanguage.AR)} كجم"
    } else {
        "${formatDecimal(weightKg, 1, AppLanguage.EN)} kg"
    }

/** Three-axis spatial envelope in meters. */
fun formatSpatialEnvelopeMeters(
    widthMeters: Float,
    depthMeters: Float,
    heightMeters: Float,
    language: AppLanguage
): String =
    if (language == AppLanguage.AR) {
        "${formatDecimal(widthMeters.toDouble(), 2, AppLanguage.AR)} × " +
            "${formatDecimal(depthMeters.toDouble(), 2, AppLanguage.AR)} × " +
            "${formatDecimal(heightMeters.toDouble(), 2, AppLanguage.AR)} م"
    } else {
        "${formatDecimal(widthMeters.toDouble(), 2, AppLanguage.EN)} × " +
            "${formatDecimal(depthMeters.toDouble(), 2, AppLanguage.EN)} × " +
            "${formatDecimal(heightMeters.toDouble(), 2, AppLanguage.EN)} m"
    }

/** Localized order timestamp in 24-hour form. */
fun formatOrderDate(epochMillis: Long, language: AppLanguage): String {
    // ar-SA supplies Arabic month names; toLocalizedDigits below converts any ASCII digits the
    // locale leaves in place.
    val locale = if (language == AppLanguage.AR) Locale.forLanguageTag("ar-SA") else Locale.US
    // Arabic drops the day's leading zero (d instead of dd); both patterns use the 24-hour HH.
    val pattern = if (language == AppLanguage.AR) "d MMM yyyy · HH:mm" else "dd MMM yyyy · HH:mm"
    // A new SimpleDateFormat per call is never shared across threads, which matters because the
    // class is not thread-safe. It formats in the device's default time zone.
    val formatted = SimpleDateFormat(pattern, locale).format(Date(epochMillis))
    return toLocalizedDigits(formatted, language)
}

/** Lightweight Arabic-insensitive search normalization. */
fun String.normalizeSearchText(): String {
    // Locale.ROOT keeps lowercasing the same on every device locale, for example for the Turkish
    // dotted and dotless i.
    val trimmed = trim().lowercase(Locale.ROOT)
    val sb = StringBuilder(trimmed.length)
    // Characters are mapped one at a time and removed marks shorten the result, so indices don't
    // line up with the original text. Eastern Arabic digits fold to ASCII, so "٠٧" matches "07".
    trimmed.forEach { ch ->
        when (ch.code) {
            in 0x064B..0x065F, 0x0670 -> Unit // Arabic diacritics
            0x0640 -> Unit // tatweel
            0x0622, 0x0623, 0x0625 -> sb.append('ا') // أ إ آ -> ا
            0x0629 -> sb.append('ه') // ة -> ه
            0x0649 -> sb.append('ي') // ى -> ي
            0x0624 -> sb.append('و') // ؤ
            0x0626 -> sb.append('ي') // ئ
            in 0x0660..0x0669 -> sb.append('0' + (ch.code - 0x0660)) // Eastern Arabic numerals
            else -> sb.append(ch)
        }
    }
    return sb.toString()
}
