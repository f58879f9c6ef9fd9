/*
 * Supplies the completion sheet's pager with one newly built page fragment per model in pages,
 * passing each model to its fragment as a serializable argument.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HabitCompletedBottomSheetPagerAdapter(
    manager: FragmentManager?,
    val pages: ArrayList<HabitCompletedBottomSheetModel>
) : FragmentStatePagerAdapter(manager!!) {

    override fun getItem(i: Int): Fragment = HabitCompletedBottomSheetPageFragment().apply {
        arguments = Bundle().apply {
            putSerializable("habit_dialog_page", pages[i])
        }
    }

    override fun getCount() = pages.size

    /**
     * Reporting every page as gone makes any data-set change rebuild all pages.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
