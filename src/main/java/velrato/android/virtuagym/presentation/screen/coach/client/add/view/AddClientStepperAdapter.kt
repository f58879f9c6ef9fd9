/*
 * Supplies the add-client stepper's two fragments. `AddClientActivity` casts positions 0 and 1 to
 * these exact types, so the order here must not change.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment

class AddClientStepperAdapter(context: Context, fragmentManager: FragmentManager) : AbstractFragmentStepAdapter(context, fragmentManager) {

    override fun getCount() = 2

    /**
     * Any position other than 0 yields the advanced fragment. A count of 2 limits positions to 0
     * and 1.
     */
    override fun createStep(position: Int): Step =
        if (position == 0) ClientBasicInfoFragment() else AddClientAdvancedInfoFragment()
}
