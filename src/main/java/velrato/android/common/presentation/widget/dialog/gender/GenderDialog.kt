/*
 * Shows a radio-group dialog for choosing a gender. It lists the genders' localized names and
 * checks the selected gender when the views are set up. It acts as its own RadioGroupDialog
 * listener and reports the clicked gender to a GenderSelectedListener.
 */
package velrato.android.common.presentation.widget.dialog.gender

import android.content.Context
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.features.common.R
import java.util.ArrayList

class GenderDialog(
    context: Context, val selectedGender: Gender,
    val genders: ArrayList<Gender>, val genderSelectedListener: GenderSelectedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    init {
        this.listener = this
        // Labels are built in the same order as genders, so a row position indexes genders
        // directly in onItemSelected.
        val items = ArrayList<String>()

        for (gender in genders) {
            items.add(this.context.getString(gender.nameResId))
        }

        this.items = items

        setTitle(R.string.us_gender_dialog_title)
        if (!genders.contains(selectedGender)) genders.add(selectedGender)
    }

    override fun onItemSelected(position: Int) {
        val selectedGender = genders[position]
        genderSelectedListener.onGenderSelected(selectedGender)
    }

    override fun setUpViews() {
        super.setUpViews()
        val index = genders.indexOf(selectedGender)
        checkItem(index)
    }

    interface GenderSelectedListener {
        fun onGenderSelected(gender: Gender)
    }
}
