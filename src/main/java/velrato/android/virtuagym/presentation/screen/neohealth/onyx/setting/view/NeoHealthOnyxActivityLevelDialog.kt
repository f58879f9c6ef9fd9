/*
 * Shows a radio-button dialog that lists every NeoHealthOnyxActivityLevel and reports the one
 * picked. Labels are built in enum order in init, so a radio position equals an index into levels.
 * populateRadioGroup uses this to pre-check selectedLevel, and onItemSelected uses it to map a
 * choice back to a level for levelPickedListener.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.virtuagym.R

class NeoHealthOnyxActivityLevelDialog(context: Context, val levelPickedListener: OnActivityLevelPickedListener) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    var selectedLevel: NeoHealthOnyxActivityLevel? = null
    val levels = NeoHealthOnyxActivityLevel.values().toList()

    interface OnActivityLevelPickedListener {

        fun onActivityLevelPicked(activityLevel: NeoHealthOnyxActivityLevel)
    }

    init {
        val items = ArrayList<String>()
        for (level in levels) {
            items.add(context.getString(level.activityLevelResId))
        }
        this.items = items
        setTitle(R.string.neo_health_onyx_settings_activity_level)
        // The dialog listens to its own selections, which routes them into onItemSelected.
        listener = this
    }

    override fun populateRadioGroup() {
        super.populateRadioGroup()
        val level = selectedLevel
        // Matching is by id, so a selectedLevel set before the group is populated gets checked;
        // when it is null, nothing is checked.
        if (level != null) {
            levels.forEachIndexed { index, loopLevel ->
                if (loopLevel.id == level.id) {
                    checkItem(index)
                }
            }
        }
    }

    override fun onItemSelected(position: Int) {
        val index = position
        val level = levels[index]
        levelPickedListener.onActivityLevelPicked(level)
    }
}
