/*
 * Subclasses RadioGroupDialog and implements its Listener itself, so one object supplies the items
 * and receives onItemSelected. The protected no-argument constructor passes null to the base
 * constructor.
 */
package velrato.android.common.presentation.widget.dialog.unit

import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog

class DistanceUnitDialog protected constructor() : RadioGroupDialog(null), RadioGroupDialog.Listener {

    override fun bindContent() {
        super.bindContent()
        throw NullPointerException()
    }

    override var items: List<String>
        get() = throw NullPointerException()
        set(_) {}

    override fun onItemSelected(position: Int) {
        throw NullPointerException()
    }

    interface DistanceSelectedListener
}
