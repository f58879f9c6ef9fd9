/*
 * Feeds a view pager from titles and fragments kept in two sparse arrays under matching indexes,
 * which getItem and getPageTitle read by position. Pages can only be appended, never removed.
 */
package velrato.android.common.presentation.widget.tab

import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

/** Inner adapter for viewpager */
public class TabPagerAdapter : FragmentStatePagerAdapter {
    private val titles = SparseArray<String>()
    private val fragments = SparseArray<Fragment>()

    public fun addTabs(list: ArrayList<Tab>) {
        list.forEach {
            // Each key is the current size, so two tabs added to three existing pages land at 3
            // and 4.
            titles.append(titles.size(), it.title)
            fragments.append(fragments.size(), it.fragment)
        }
    }

    /** Appends one page, like [addTabs] with a single tab. */
    public fun addFragment(title: String, fragment: Fragment) {
        addTabs(arrayListOf(Tab(fragment, title)))
    }

    public override fun getCount(): Int = fragments.size()

    public override fun getItem(position: Int): Fragment = fragments.get(position)

    /**
     * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged.
     */
    public override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    public override fun getPageTitle(position: Int): CharSequence? = titles.get(position)

    /**
     * The non-null assertion throws on a null manager.
     */
    public constructor(manager: FragmentManager?) : super(manager!!)
}
