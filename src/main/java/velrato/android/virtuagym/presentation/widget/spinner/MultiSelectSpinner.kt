package velrato.android.virtuagym.presentation.widget.spinner

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner whose items are picked several at a time: a tap opens a multiple-choice dialog, and
 * the spinner shows the picked items joined by commas, or the empty text when none is picked.
 * The listener hears each change in the dialog and, on OK, the picked positions and items.
 */
class MultiSelectSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs), DialogInterface.OnMultiChoiceClickListener {

    interface OnMultipleItemsSelectedListener {
        fun onIndicesSelected(indices: List<Int>)

        fun onItemsSelected(items: List<String>) {}

        fun onItemsChanged(strings: List<String>) {}

        fun onSelectionEmpty() {}
    }

    private var items: List<String> = emptyList()
    private var checked = BooleanArray(0)
    private var emptyText = ""
    private val textAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item)

    @set:JvmName("assignListener")
    var listener: OnMultipleItemsSelectedListener? = null

    /** The picked items, in the order of the items. */
    @set:JvmName("assignSelection")
    var selection: List<String>
        get() = items.filterIndexed { index, _ -> checked[index] }
        set(value) {
            checked = BooleanArray(items.size) { items[it] in value }
            updateText()
        }

    init {
        setAdapter(textAdapter)
        updateText()
    }

    fun setListener(listener: OnMultipleItemsSelectedListener) {
        this.listener = listener
    }

    /** Replaces the items; the selection starts empty. */
    fun setItems(items: List<String>) {
        this.items = items.toList()
        checked = BooleanArray(this.items.size)
        updateText()
    }

    fun setEmptyText(text: String) {
        emptyText = text
        updateText()
    }

    fun setSelection(selection: List<String>) {
        this.selection = selection
    }

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        checked[which] = isChecked
        listener?.onItemsChanged(selection)
        updateText()
    }

    override fun performClick(): Boolean {
        AlertDialog.Builder(context)
            .setMultiChoiceItems(items.toTypedArray(), checked, this)
            .setPositiveButton(android.R.string.ok) { _, _ -> reportSelection() }
            .show()
        return true
    }

    private fun reportSelection() {
        val indices = checked.indices.filter { checked[it] }
        listener?.apply {
            onIndicesSelected(indices)
            onItemsSelected(selection)
            if (indices.isEmpty()) {
                onSelectionEmpty()
            }
        }
    }

    private fun updateText() {
        textAdapter.clear()
        val picked = selection
        textAdapter.add(if (picked.isEmpty()) emptyText else picked.joinToString(", "))
        textAdapter.notifyDataSetChanged()
    }
}
