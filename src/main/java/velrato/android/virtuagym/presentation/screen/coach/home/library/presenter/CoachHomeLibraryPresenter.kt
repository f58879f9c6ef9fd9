/*
 * Decides what the coach library tab shows and reports activities added through the activity
 * browser. The fragment assigns itself to view before calling anything here, since every method
 * writes to the lateinit view. setScreenVisuals either goes straight to applyDefaultVisuals or,
 * for freemium coaching clubs, first counts the club's coach clients in presenterScope and
 * compares that count with the membership's maxClients. The counting is done through the injected
 * model.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.presenter

import android.app.Activity
import android.content.Intent
import androidx.annotation.PluralsRes
import androidx.compose.runtime.internal.StabilityInferred
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachHomeLibraryPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Contract the library fragment implements; the presenter drives all visible changes through
     * it.
     */
    interface View {
        fun showContent()
        fun hideContent()
        fun isActive(): Boolean
        fun showQuantityMessage(@PluralsRes resourceId: Int, quantity: Int)
        fun hidePortalLockedMessage()
        fun showMaxClientsLimit(maxClientsLimit: Int)
        fun showTabTip()
    }

    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper

    lateinit var view: View

    /**
     * Runs in presenterScope and passes the current timestamp, RESULT_OK and the result data to
     * the helper. A toast appears only when the helper returns a non-null result, and its plural
     * form follows result.count.
     */
    fun onActivityBrowserResult(requestCode: Int, data: Intent) {
        presenterScope.launch {
            Timestamp.getTimestampValue().also {
                activityBrowserResultSimpleHelper.onActivityResult(Activity.RESULT_OK, data, it)
                    ?.let { result ->
                        view.showQuantityMessage(R.plurals.coach_library_activities_added, result.count)
                    }
            }
        }
    }

    fun setScreenVisuals(){
        if (clubFeatures.isFreemiumCoaching()) {
            presenterScope.launch {
                (model.repository.countCoachClientsForClub(model.userDetails.getClubId()) > coachMembershipInteractor.getInstance().maxClients).let {
                    if (it) {
                        view.hideContent()
                        // maxClients is read again from getInstance() to fill the limit message.
                        view.showMaxClientsLimit(coachMembershipInteractor.getInstance().maxClients)
                    } else {
                        applyDefaultVisuals()
                    }
                }
            }
        } else {
            applyDefaultVisuals()
        }
    }

    /**
     * Also the non-freemium path. It undoes showMaxClientsLimit by showing the scroll content and
     * hiding the locked text.
     */
    fun applyDefaultVisuals() {
        view.showContent()
        view.hidePortalLockedMessage()

        // The tip is shown only when this check on the key passes. The fragment's tip dismissal
        // writes false under the same key.
        if (a_2.y(VelratoAppBase.Companion, "coach.tab_tip_coach_library_enabled", true)) {
            view.showTabTip()
        }
    }

    @Inject
    lateinit var model: CoachClientListModel

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var clubFeatures: ClubFeatures
}
