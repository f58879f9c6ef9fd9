/*
 * Lays out a strength editor's rows vertically and holds its listener and the ActivityEditableData
 * it edits, which must be assigned before use.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData

class ActivityEditorStrengthView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    var listener: Listener? = null

    // Needs to be set
    lateinit var editableData: ActivityEditableData

    init {
        this.orientation = VERTICAL
    }

    interface Listener : StrengthSetRowView.Listener {
        /**
         * No-op default, so implementers need not handle set value clicks.
         */
        override fun onSetValueClicked(position: Int) {}
    }
}
