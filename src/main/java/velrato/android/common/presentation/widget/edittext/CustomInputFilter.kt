/*
 * Filters each edit of a text field one code point at a time, keeping only what the chosen
 * InputFilterType allows: filter walks the inserted range, isAllowed holds one rule per type, and
 * isPictograph is shared by the types that block emoji.
 */
package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops the typed or pasted characters that [type] does not allow.
 */
class CustomInputFilter(private val type: InputFilterType) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        var index = start
        // Steps by code point, not by char, so an emoji made of a surrogate pair is judged and
        // dropped whole; e.g. "a😀b" under NO_EMOJI keeps "ab", 2 of 4 chars, and that shorter text
        // is returned.
        while (index < end) {
            val codePoint = Character.codePointAt(source, index)
            if (isAllowed(codePoint)) kept.appendCodePoint(codePoint)
            index += Character.charCount(codePoint)
        }
        // null keeps the source as it is.
        return if (kept.length == end - start) null else kept
    }

    private fun isAllowed(codePoint: Int): Boolean = when (type) {
        InputFilterType.NO_EMOJI -> !isPictograph(codePoint)
        // Code points 0–127 only, so e.g. 'é' (233) is dropped.
        InputFilterType.ASCII -> codePoint < 128
        InputFilterType.EMAIL -> codePoint < 128 && (Character.isLetterOrDigit(codePoint) || codePoint.toChar() in "._%+-@")
        InputFilterType.BANK_ACCOUNT -> codePoint < 128 && (Character.isLetterOrDigit(codePoint) || codePoint == ' '.code)
        InputFilterType.BUSINESS -> !isPictograph(codePoint) &&
            (Character.isLetterOrDigit(codePoint) || Character.isSpaceChar(codePoint) || codePoint.toChar() in "&'.,-()/+@")
        InputFilterType.BUSINESS_CLIENT_NAME -> Character.isLetter(codePoint) || Character.isSpaceChar(codePoint) || codePoint.toChar() in "'-."
    }

    private fun isPictograph(codePoint: Int): Boolean {
        val type = Character.getType(codePoint)
        // OTHER_SYMBOL covers most emoji, and SURROGATE catches a lone surrogate half; the
        // zero-width joiner and the variation selectors that bind emoji sequences are dropped too.
        return type == Character.OTHER_SYMBOL.toInt() || type == Character.SURROGATE.toInt() ||
            codePoint == 0x200D || codePoint in 0xFE00..0xFE0F
    }
}
