/*
 * An increment picker whose values are labelled with a unit symbol. onCreate builds the formatter
 * from unitSymbol and increment before delegating, so unitSymbol must be set before the dialog is
 * created.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import android.os.Bundle

import velrato.android.common.presentation.widget.dialog.increment.IncrementPickerDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter

open class UnitPickerDialog(context: Context) : IncrementPickerDialog(context) {

    final override fun onCreate(savedInstanceState: Bundle?) {
        this.formatter = UnitIncrementFormatter(this.unitSymbol, this.increment)
        super.onCreate(savedInstanceState)
    }

    lateinit var unitSymbol: String
}
