package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * The event screen's main action (book, cancel, summary): a button whose icon, given in the
 * layout, is hidden until showIcon is called.
 */
class ScheduleActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    private val layoutIcon = icon

    init {
        icon = null
    }

    fun showIcon() {
        icon = layoutIcon
    }
}
