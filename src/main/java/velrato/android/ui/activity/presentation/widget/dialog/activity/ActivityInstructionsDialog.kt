/*
 * Builds an OK dialog with a coloured title and a list of numbered workout instructions.
 * createView inflates the binding, and setUpViews then injects the primary colour through the root
 * view and fills the list. setUpViews reads the lateinit binding, so createView must have run
 * before it. The adapter is an inner class that draws each row itself from its own instructions
 * list.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.DialogActivityInstructionsBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import javax.inject.Inject

class ActivityInstructionsDialog(context: Context) : OkDialog(context) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Assigned only in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogActivityInstructionsBinding

    override val layoutId: Int
        get() = R.layout.dialog_activity_instructions

    override fun createView(layout: RelativeLayout?): View {
        binding = DialogActivityInstructionsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setUpViews() {
        // The view component is looked up from the inflated root, so injection needs createView to
        // have run first; primaryColor is read on the next line.
        InjectorActivityUI.getViewComponent(binding.root).inject(this)

        binding.instructionsTitle.setTextColor(primaryColor.resolveColor())

        // The -1 resource is never inflated by the base class, because getView below is overridden
        // and inflates its own row layout.
        val adapter = WorkoutInstructionAdapter(context, -1)
        // The list is set before the adapter is attached, so getCount's non-null assertion has a
        // value when the ListView first asks for the count.
        adapter.instructions = ArrayList()
        binding.listView.adapter = adapter
        // After this, getCount reports an empty list until instructions is assigned again.
        adapter.instructions = ArrayList()
        adapter.notifyDataSetChanged()
    }

    inner class WorkoutInstructionAdapter(context: Context, resource: Int) : ArrayAdapter<String>(
        context, resource
    ) {
        /**
         * Must be non-null whenever the ListView asks for the count or a row, because getCount and
         * getView both assert non-null.
         */
        var instructions: List<ActivityInstruction>? = null

        override fun getCount(): Int {
            return instructions!!.size
        }

        /**
         * Reuses the recycled row when one is given and inflates a new one otherwise. It numbers
         * the row from 1, so position 0 shows "1." and position 4 shows "5.", and fills the text
         * from the matching instruction.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                convertView = inflater.inflate(R.layout.list_item_workout_instruction, parent, false)
            }
            val number = ViewCompat.requireViewById<TextView>(convertView!!, R.id.number)
            number.text = (position + 1).toString() + "."
            val instruction = ViewCompat.requireViewById<TextView>(convertView, R.id.text)
            instruction.text = instructions!![position].text
            return convertView
        }
    }
}
