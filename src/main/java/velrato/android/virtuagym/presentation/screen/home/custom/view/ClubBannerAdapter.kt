/*
 * Pages a caller-filled list of fragments through a view pager, serving each page straight from
 * the list by position and taking the page count from its size.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

@StabilityInferred(parameters = 0)
class ClubBannerAdapter(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager){

    var fragments: MutableList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
     * rebuilds all pages from the current list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
