/*
 * String and number helpers for the app: HH:MM:SS durations from milliseconds, server URLs built
 * from a file name, a path inside the download folder, accent-free lowercase search keys, and file
 * sizes in powers of 1000.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import java.text.Normalizer
import java.util.concurrent.TimeUnit
import kotlin.math.ln
import kotlin.math.pow

fun Int.formatDuration(): String {
    val hours = TimeUnit.MILLISECONDS.toHours(toLong())
    // The modulo drops whole hours and minutes; e.g. 3,725,000 ms gives 1 h, 62 % 60 = 2 min and
    // 3725 % 60 = 5 s, so "01:02:05".
    val minutes = TimeUnit.MILLISECONDS.toMinutes(toLong()) % TimeUnit.HOURS.toMinutes(1)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(toLong()) % TimeUnit.MINUTES.toSeconds(1)

    return java.lang.String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

fun String.getThumbnailUrl(): String {
    return "http://music-server.example/web-backend-music-remix/files/thumbnail/$this"
}

fun String.getMp3Url(): String {
    // Of the three URL builders, only the mp3 one escapes spaces as %20.
    return "http://music-server.example/web-backend-music-remix/files/mp3/$this".replace(" ", "%20")
}

fun String.getCategoryUrl(): String {
    return "http://music-server.example/web-backend-music-remix/files/category/$this"
}

fun String.getDownloadPath() = "${getDownloadFolder()}/$this"

private val combiningMarks = "\\p{InCombiningDiacriticalMarks}+".toRegex()

private val dStroke = "[đĐ]".toRegex()

fun String.normalizeForSearch(): String {
    // NFD splits a letter such as "é" into "e" plus a combining mark, which the regex then
    // removes. "đ" and "Đ" do not split, so they are replaced on their own; e.g. "Đường" becomes
    // "duong".
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(combiningMarks, "")
        .replace(dStroke, "d")
        .toLowerCase()
}

fun Long.formatFileSize(): String {
    val unit = 1000
    if (this < unit) return "$this"
    // exp is the largest power of 1000 not above the value; e.g. 1,500,000 gives ln ratio 2.07, so
    // exp 2, 1.5 and "KMGTPE"[1] = 'M', so "1.5 M". Values under 1000 come back as bare digits
    // with no unit.
    val exp = (ln(toDouble()) / ln(unit.toDouble())).toInt()
    return String.format("%.1f %c", toDouble() / unit.toDouble().pow(exp.toDouble()), "KMGTPE"[exp - 1])
}
