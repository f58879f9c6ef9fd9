/*
 * Fills a statistics card view with totals for calories, exercise minutes, distance and fitness
 * points. updateView hides the card when the activity calendar feature is off. Otherwise it shows
 * the card and takes the totals either from a profile request run in a coroutine on the
 * presenter's scope, or synchronously from stored preferences. Every value goes through
 * NumberFormat, and distance also goes through showTotalTraveled, which converts kilometres
 * according to the injected unit. The view must be assigned, and injection done, before updateView
 * is called.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.virtuagym.client.android.R
import java.text.NumberFormat
import javax.inject.Inject
import kotlin.math.ceil
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class StatisticsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var userProfileApiRepository: UserProfileApiRepository

    @Inject
    lateinit var distanceUnit: DistanceUnit

    val subscriptions = CompositeSubscription()

    /**
     * Reading this before it is assigned throws, so the host must set it before any updateView or
     * showError call.
     */
    lateinit var view: StatisticsView

    fun updateView() {
        val activityCalendarEnabled = clubFeatures.isActivityCalendarEnabled()
        if (!activityCalendarEnabled) {
            view.hide()
        } else {
            view.show()

            if (userDetails.usesRemoteProfile()) {
                // Old numbers are cleared and the loader is shown before the request, because the
                // results arrive later in the coroutine.
                view.clearValues()
                view.showLoader()
                scope.launch {
                    // The timestamp is sent in seconds, and integer division truncates, so 1999 ms
                    // becomes 1.
                    when (val apiResult = userProfileApiRepository.getUserProfile(
                        userDetails.getUserId(),
                        UserDetails.currentTimestamp().getMillis() / 1000
                    )) {
                        // A Loading result changes nothing, so the loader stays visible.
                        ApiResult.Loading -> {}
                        is ApiResult.Error -> showError()
                        is ApiResult.Success -> {
                            val userProfile = apiResult.data

                            if (userProfile != null) {
                                // Missing totals show as 0, and NumberFormat uses the default
                                // locale, so 12345 may read "12,345".
                                view.setCaloriesBurned(NumberFormat.getInstance().format(userProfile.totalCalories ?: 0L))
                                view.setMinutesOfExercise(NumberFormat.getInstance().format(userProfile.totalDuration ?: 0L))
                                showTotalTraveled(userProfile.totalDistance ?: 0L)
                                view.setFitnessPoints(NumberFormat.getInstance().format(userProfile.fitnessPoints ?: 0L))
                                view.hideLoader()
                                view.showLoadedStatistics()
                                view.showEmptyState()
                            } else {
                                // A successful call that carries no data is handled as an error.
                                showError()
                            }
                        }
                    }
                }
            } else {
                // Totals cached locally in the preferences
                view.setCaloriesBurned(NumberFormat.getInstance().format(VelratoAppBase.prefs.preferences.getLong("profile.total_kcal", 0L)))
                // This local path never touches the loader or the loaded-state calls.
                view.setMinutesOfExercise(NumberFormat.getInstance().format(VelratoAppBase.prefs.preferences.getLong("profile.total_min", 0L)))
                showTotalTraveled(VelratoAppBase.prefs.preferences.getLong("profile.total_km", 0L))
                view.setFitnessPoints(NumberFormat.getInstance().format(VelratoAppBase.prefs.preferences.getLong("profile.fitnesspoints", 0L)))
            }

            // In the remote path this runs right after the launch, so the label may be set before
            // the totals arrive.
            when (distanceUnit) {
                DistanceUnit.KM -> view.setTotalTraveledLabelText(R.string.distance_count_km)
                DistanceUnit.MILES -> view.setTotalTraveledLabelText(R.string.distance_count_mi)
            }
        }
    }

    /**
     * Used both for failed requests and for successful ones without data; it hides the loader
     * first, then shows the localized message.
     */
    fun showError() {
        view.hideLoader()
        view.showErrorMessage(resourceRetriever.getString(R.string.statistics_loading_error))
    }

    /**
     * The input is always in kilometres; for MILES the converted value is rounded up with ceil, so
     * 3.1 mi shows as 4.
     */
    fun showTotalTraveled(totalKm: Long) {
        when (distanceUnit) {
            DistanceUnit.KM -> view.setTotalTraveled(NumberFormat.getInstance().format(totalKm))
            DistanceUnit.MILES -> view.setTotalTraveled(NumberFormat.getInstance().format(ceil(DistanceConverter.kilometersToMiles(totalKm)).toLong()))
        }
    }

    /**
     * The presenter changes the card's visibility and text only through these calls.
     */
    interface StatisticsView {
        fun show()
        fun hide()
        fun setCaloriesBurned(caloriesBurned: String)
        fun setMinutesOfExercise(minutesOfExercise: String)
        fun setFitnessPoints(fitnessPoints: String)
        fun setTotalTraveled(totalTraveled: String)
        fun setTotalTraveledLabelText(stringId: Int)
        fun showLoader()
        fun hideLoader()
        fun showErrorMessage(noStats: String)
        fun clearValues()
        fun showLoadedStatistics()
        fun showEmptyState()
    }
}
