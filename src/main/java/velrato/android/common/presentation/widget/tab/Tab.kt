package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment

/**
 * One page of a [TabPagerAdapter]: the fragment shown and the title on its tab.
 */
class Tab(val fragment: Fragment, val title: String)
