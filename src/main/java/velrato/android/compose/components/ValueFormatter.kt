package velrato.android.compose.components

import android.widget.NumberPicker

/**
 * Labels the picker's index with the value at that index followed by the unit text, e.g. 5 and "'"
 * give 5'; whole numbers show no decimals.
 */
class ValueFormatter(private val values: List<Float>, private val format: String) : NumberPicker.Formatter {
    override fun format(index: Int): String {
        val value = values.getOrNull(index) ?: return ""
        val text = if (value % 1f == 0f) value.toInt().toString() else value.toString()
        return text + format
    }
}
