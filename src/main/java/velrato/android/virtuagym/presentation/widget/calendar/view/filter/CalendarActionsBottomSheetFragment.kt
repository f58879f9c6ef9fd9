/*
 * Builds its rows in code from the fields set on it. availableActions is read only when the view
 * is created, so it must be set before the sheet is shown. selectedItem and listener are read
 * afresh at each tap.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.filter

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.adapter.ListItem

/**
 * A sheet listing the actions available for [selectedItem], one row each in the order given; a
 * tap hands the action and the item to [listener].
 */
class CalendarActionsBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onAction(action: CalendarActionsOptionItem, item: ListItem)
    }

    var selectedItem: ListItem? = null
    var availableActions: List<CalendarActionsOptionItem> = emptyList()
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Converts 16dp to pixels for the current screen, e.g. 32px at a density of 2.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (action in availableActions) {
            list.addView(TextView(context).apply {
                setText(action.labelResId)
                setPadding(padding, padding, padding, padding)
                // A tap while selectedItem or listener is null does nothing, and this code does
                // not dismiss the sheet.
                setOnClickListener {
                    val item = selectedItem
                    if (item != null) {
                        listener?.onAction(action, item)
                    }
                }
            })
        }
        return list
    }
}
