package velrato.android.common.data.analytics

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.logging.Logger

/**
 * Reports screen views and user actions. No analytics service is linked into this build, so the
 * reports go to the app's log (tag "Analytics"). The many method names are the forms in which
 * the screens call it.
 */
open class AnalyticsInteractor(val context: Context?) {

    constructor() : this(null)

    /** The user and club whose use is reported; the app's graph sets them. */
    lateinit var userDetails: UserDetails

    lateinit var clubFeatures: ClubFeatures

    /** Reads the user's goal; the app's graph hands it in with the user. */
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    private fun report(kind: String, name: String, parameters: AnalyticsParameterBuilder?) {
        val line = if (parameters == null) "$kind $name" else "$kind $name $parameters"
        Logger.log(line, "Analytics")
    }

    @JvmOverloads
    fun trackScreen(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) =
        report("screen", screen.screenName, parameters)

    @JvmOverloads
    fun trackScreenViewed(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) = trackScreen(screen, parameters)

    @JvmOverloads
    fun trackScreenView(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) = trackScreen(screen, parameters)

    @JvmOverloads
    fun trackScreenWithParameters(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) = trackScreen(screen, parameters)

    fun trackScreenVisited(screen: AnalyticsScreen) = trackScreen(screen)

    fun logScreenView(screen: AnalyticsScreen) = trackScreen(screen)

    fun logScreen(screen: AnalyticsScreen) = trackScreen(screen)

    fun pageViewed(screen: AnalyticsScreen) = trackScreen(screen)

    @JvmOverloads
    fun trackEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) =
        report("event", event.technicalName, parameters)

    /** An event that has no constant, such as the app going to or coming from the background. */
    fun trackEvent(eventName: String) = report("event", eventName, null)

    @JvmOverloads
    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) = trackEvent(event, parameters)

    fun logEvent(eventName: String) = trackEvent(eventName)

    @JvmOverloads
    fun track(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) = trackEvent(event, parameters)

    fun trackEventWithParameters(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder?) = trackEvent(event, parameters)

    fun logEventWithParameters(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder?) = trackEvent(event, parameters)

    fun trackForAppsFlyer(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder?) = trackEvent(event, parameters)

    fun trackUrl(url: String?) = report("url", url.toString(), null)

    fun trackPageView(url: String?) = trackUrl(url)

    fun onClubSwitched() = report("event", "club_switched", null)
}
