package velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter

import android.content.Intent
import android.net.Uri
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The card on the coach's account screen that points at the club's own member app: it shows the
 * primary club and opens that app, or its store page when it is not installed.
 */
class FitnessAppCardPresenter @Inject constructor() {

    interface View {
        fun showClub(name: String, logoUrl: String?, buttonColor: Int)
    }

    lateinit var view: View

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var accentColor: AccentColor

    val subscriptions = CompositeSubscription()

    fun loadClub() {
        CoroutineScope(Dispatchers.Main).launch {
            val club = runCatching { clubRepository.findPrimaryClubAsync() }.getOrNull() ?: return@launch
            view.showClub(club.name, club.logo, accentColor.resolveColor())
        }
    }

    fun openFitnessApp(appId: String) {
        val activity = navigator.getActivity()
        val launch = activity.packageManager.getLaunchIntentForPackage(appId)
        navigator.startIntent(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
    }
}
