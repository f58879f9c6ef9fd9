package velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.features.ui.activity.R

/**
 * The activity browser's muscle group filter in a bottom sheet: one row for all muscle groups and
 * one a group (keys and names from muscle_groups_keys/values), the current [muscleGroupId] checked.
 * A tap hands the group's key and name to [listener] (both null for all groups) and closes the sheet.
 */
class FilterMuscleGroupBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onMuscleGroupSelected(id: String?, name: String?)
    }

    var muscleGroupId: String? = null
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val keys = resources.getStringArray(R.array.muscle_groups_keys)
        val names = resources.getStringArray(R.array.muscle_groups_values)
        addRow(list, null, getString(R.string.activitybrowser_filter_muscle_group_default))
        keys.forEachIndexed { index, key -> addRow(list, key, names[index]) }
        return list
    }

    private fun addRow(list: LinearLayout, key: String?, name: String) {
        list.addView(RadioButton(list.context).apply {
            text = name
            isChecked = key == muscleGroupId
            setOnClickListener {
                listener?.onMuscleGroupSelected(key, if (key == null) null else name)
                dismiss()
            }
        })
    }
}
