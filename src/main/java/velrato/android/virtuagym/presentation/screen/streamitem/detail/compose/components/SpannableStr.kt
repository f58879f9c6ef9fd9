/*
 * Extends SpannableString to keep its own list of every span set, with each span's range, and
 * drops entries when a span is removed.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import android.text.SpannableString

internal class SpannableStr(source: CharSequence) : SpannableString(source) {
    val spans: ArrayList<Data> = ArrayList()

    override fun removeSpan(span: Any?) {
    super.removeSpan(span)
    // Removes every record equal to the span, including repeats.
    spans.removeAll { it.span == span }
    }

    override fun setSpan(
        span: Any?,
        start: Int,
        end: Int,
        flags: Int,
    ) {
    // Clamps negative starts, so -3 becomes 0 in both the string and the record; end is kept as
    // given.
    val safeStart: Int = Math.max(0, start)
    super.setSpan(span, safeStart, end, flags)
    spans.add(Data(span, safeStart, end))
    }

    inner class Data(
        val span: Any?,
        val start: Int,
        val end: Int,
    )

    internal companion object {
    }
}
