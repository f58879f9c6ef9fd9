/*
 * onItemClicked runs the switch in a coroutine bound to the presenter's lifecycle. Only a
 * successful switch queues a club sync and opens home. onFabClicked opens the club finder with an
 * empty list.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.presenter

import androidx.lifecycle.coroutineScope
import androidx.work.ExistingWorkPolicy
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import javax.inject.Inject

/**
 * The club switcher: picking another club makes it the app's club, syncs it and opens home; the
 * button opens the club finder to join one more club.
 */
class ClubSwitcherPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showFab()
        fun hideFab()
        fun showItems(items: List<ClubSwitcherItem>)
    }

    lateinit var view: View

    @Inject
    lateinit var retrieveInteractor: ClubSwitcherRetrieveInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var switchClub: SwitchClub

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    val subscriptions = CompositeSubscription()

    fun onItemClicked(item: ClubSwitcherItem) {
        // Tapping the club that is already shown does nothing, so no switch or sync is started for
        // it.
        if (item.isSelected) return
        // lifecycle.coroutineScope is cancelled when that lifecycle is destroyed, so a switch
        // still in flight then skips the sync and the navigation.
        lifecycle.coroutineScope.launch {
            // A failed switch leaves everything as it was, and nothing in this method reports the
            // failure.
            if (switchClub.switchTo(item.clubId).isSuccess) {
                // REPLACE asks WorkManager to let this sync take the place of any work already
                // queued under the same unique name.
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.CLUB_SYNC.type, ExistingWorkPolicy.REPLACE)
                navigator.openHome()
            }
        }
    }

    /**
     * The finder is opened with a new, empty ArrayList.
     */
    fun onFabClicked() {
        navigator.openClubFinder(ArrayList<String>())
    }
}
