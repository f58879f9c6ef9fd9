package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import androidx.fragment.app.FragmentManager

/** Watches a fragment manager and posts on FragmentBackStackHandlerBus each time its back stack shrinks. */
class FragmentBackStackHandler(val fragmentManager: FragmentManager) : FragmentManager.OnBackStackChangedListener {

    var backStackCount = fragmentManager.backStackEntryCount

    init {
        fragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onBackStackChanged() {
        val count = fragmentManager.backStackEntryCount
        if (count < backStackCount) {
            FragmentBackStackHandlerBus.onBackStackPopped.onNext(count)
        }
        backStackCount = count
    }
}
