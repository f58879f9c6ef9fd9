/*
 * Presenter for a club detail screen. It loads one club item, either the one the view already
 * holds or the stored primary club mapped into an item, and fills the view's contact, opening
 * hours, location and services sections, showing or hiding each optional one. The loaded item is
 * kept in currentItem, which the add-club and switch flows read, so loadItems has to deliver an
 * item before adding a club does anything. Adding a club calls the API, records an analytics
 * event, queues a club sync worker and, once that work succeeds, switches to the club and reveals
 * the clubs section. Every failure along the way goes through showError.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import androidx.lifecycle.coroutineScope
import androidx.work.ExistingWorkPolicy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Screen presenter whose collaborators are injected as lateinit fields after construction, so none
 * of them may be used before injection has run.
 */
class ClubDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var clubRepository: ClubRepository
    @Inject
    lateinit var clubRequesterRepository: ClubRequesterRepository
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubDetailItemMapper: ClubDetailItemMapper
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var switchClub: SwitchClub
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Contract the screen implements: it supplies an optional preloaded item and a club-finder
     * flag, and receives section data plus show and hide calls.
     */
    interface View {
        fun showLoading()
        fun hideLoading()
        fun getClubDetailItem(): ClubDetailItem?
        fun showMessage(message: String)
        fun isInClubFinder(): Boolean

        fun setContactInfo(contactItem: ClubContactItem)
        fun setOpeningHours(item: ClubOpeninghoursItem)
        fun setLocation(item: ClubLocationItem)
        fun setServices(item: ClubServicesItem)
        fun setContactDetails(item: ClubContactItem)

        fun showOpeningHours()
        fun showLocation()
        fun showServices()
        fun hideOpeningHours()
        fun hideLocation()
        fun hideServices()

        fun setAddClubVisible(visible: Boolean)
        fun showClubsSection()
        fun hideClubsSection()
    }

    /**
     * Must be set through attach before loadItems or addClubToUserClubs runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Collects the subscription from each loadItems call so they can be unsubscribed together.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Last item delivered by loadItems; while it is null, addClubToUserClubs and
     * syncAndSwitchToClub launch no work.
     */
    private var currentItem: ClubDetailItem? = null

    /** Takes the view; the items load when the screen resumes (loadItems). */
    fun attach(view: View) {
        this.view = view
    }

    fun loadItems() {
        // Prefer the item handed over by the view, otherwise map the stored club
        var clubDetailItem: Single<ClubDetailItem?> = view.getClubDetailItem()?.let { Single.just<ClubDetailItem?>(it) }
            ?: clubRepository.findPrimaryClub().map { club -> club?.let { clubDetailItemMapper.fromClub(it) } }

        // When the result is null, because the view had no item and no primary club was found, the
        // view is left untouched and currentItem keeps its previous value.
        val subscription = clubDetailItem
            .applySchedulers()
            .subscribeOnSuccess { item ->
                if (item != null) {
                    currentItem = item

                    // The same contact item feeds both the contact info and contact details views.
                    val contactItem = item.contact
                    view.setContactInfo(contactItem)
                    view.setContactDetails(contactItem)

                    // The add button is shown only for an enabled club when the user is neither a
                    // club owner nor a free user. For example, an enabled club seen by a free user
                    // gets false.
                    view.setAddClubVisible(item.enabled && !userDetails.isClubOwner && !userDetails.isFreeUser())

                    // Each optional section follows the same rule: when the item has data, the
                    // section is shown and then filled; when it is null, the section is hidden.
                    item.openingHours?.let {
                        view.showOpeningHours()
                        view.setOpeningHours(it)
                    } ?: run {
                        view.hideOpeningHours()
                    }

                    item.location?.let {
                        view.showLocation()
                        view.setLocation(it)
                    } ?: run {
                        view.hideLocation()
                    }

                    item.services?.let {
                        view.showServices()
                        view.setServices(it)
                    } ?: run {
                        view.hideServices()
                    }

                    // Visibility of the clubs section depends on the per-club "profile.clubs"
                    // feature flag for this item's clubId.
                    if (VelratoAppBase.prefs.isBaseFeatureEnabled(item.clubId, "profile.clubs")) {
                        view.showClubsSection()
                    } else {
                        view.hideClubsSection()
                    }

                    // currentItem was just set to item, so this block always runs here. The
                    // club-finder path sends the club name and id with the screen view, while the
                    // plain detail screen sends no parameters.
                    currentItem?.let { clubDetailItemScreen ->
                        if (view.isInClubFinder()) {
                            val builder = AnalyticsParameterBuilder()
                                .add(AnalyticsParameterEvent.CONTENT_NAME, clubDetailItemScreen.contact.name)
                                .add(AnalyticsParameterEvent.CONTENT_ID, clubDetailItemScreen.clubId.toString())
                            analyticsInteractor.trackScreenViewed(AnalyticsScreen.CLUB_FINDER_CLUB_DETAIL, builder)
                        } else {
                            analyticsInteractor.trackScreenViewed(AnalyticsScreen.CLUB_DETAIL)
                        }
                    }
                }
            }
        subscriptions.add(subscription)
    }

    /**
     * When offline, the method returns without showing any message.
     */
    fun addClubToUserClubs() {
        if (networkDetector.isOnline()) {
            view.showLoading()

            currentItem?.let { clubDetailItem ->
                lifecycle.coroutineScope.launch {
                    // addClub suspends inside the lifecycle coroutine scope, so the request is
                    // tied to the presenter's lifecycle.
                    val result = clubRequesterRepository.addClub(clubDetailItem.clubId)
                    when (result) {
                        is ApiResult.Success -> {
                            val response = result.data
                            Logger.debug("onClubAdded : Status Code " + response.raw().code)
                            val responseBase = response.raw()
                            Logger.debug("onClubAdded : Status Message : " + responseBase.message)
                            // An ApiResult.Success still needs a successful HTTP status. A 4xx raw
                            // response, for example, falls through to showError with the response
                            // message.
                            if (responseBase.isSuccessful) {
                                currentItem?.let { clubDetailItemScreen ->
                                    val builder = AnalyticsParameterBuilder()
                                        .add(AnalyticsParameterEvent.CONTENT_NAME, clubDetailItemScreen.contact.name)
                                        .add(AnalyticsParameterEvent.CONTENT_ID, clubDetailItemScreen.clubId.toString())

                                    // currentItem is read again after the request returns, so
                                    // tracking uses whatever item is current at that moment.
                                    analyticsInteractor.trackForAppsFlyer(AnalyticsEvent.ACTION_CLUB_ADDED, builder)
                                }
                                val tag = FitnessSyncWorkerType.CLUB_SYNC.type
                                // KEEP leaves an already queued club sync in place instead of
                                // starting a second one, and the observer switches club once that
                                // work succeeds, or shows the error when it fails.
                                syncWorkerManager.enqueueSync(tag, ExistingWorkPolicy.KEEP)
                                    .observeWorkStateForever({ syncAndSwitchToClub() }, { failure ->
                                        showError(failure?.type?.name ?: "No message")
                                    })
                            } else {
                                showError(responseBase.message)
                            }
                        }
                        is ApiResult.Error -> {
                            // An exception without a message is reported as "No message".
                            showError(result.exception.message ?: "No message")
                        }
                        is ApiResult.Loading -> {
                            // no-op
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading indicator is hidden when the switch finishes; on failure the error message is
     * shown.
     */
    private fun syncAndSwitchToClub() {
        currentItem?.let { clubDetailItemScreen ->
            lifecycle.coroutineScope.launch {
                // switchTo returns a Kotlin Result, so success and failure are read from it
                // instead of being caught as exceptions.
                val result = switchClub.switchTo(clubDetailItemScreen.clubId)
                if (result.isSuccess) {
                    // View calls are moved to the main dispatcher in both branches, whatever
                    // context switchTo finished on.
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        view.showClubsSection()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showError(result.exceptionOrNull()?.message ?: "No message")
                    }
                }
            }
        }
    }

    /**
     * Shared failure path. It logs a warning, clears the loading indicator shown by
     * addClubToUserClubs so it does not stay visible, and then shows the message to the user.
     */
    private fun showError(message: String) {
        Logger.w(message)
        view.hideLoading()
        view.showMessage(message)
    }
}
