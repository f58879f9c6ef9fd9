package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pager adapter for the pages that represent the different location check-in barcodes.
 */
class CheckInBarcodesPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var fragments: List<Fragment> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // The position must be below the size of the list, which the pager guarantees through
        // getCount.
        return fragments[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // replaced or removed barcodes are not kept as stale pages.
        return POSITION_NONE
    }
}
