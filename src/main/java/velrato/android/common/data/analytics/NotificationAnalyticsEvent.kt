package velrato.android.common.data.analytics

import java.io.Serializable

/** What a shown notification reports: its text, where it leads and whether it came from a push or the device. */
data class NotificationAnalyticsEvent(
    val message: String?,
    val target: String,
    val source: String,
) : Serializable {

    fun toEventData(): AnalyticsParameterBuilder = AnalyticsParameterBuilder()
        .add(AnalyticsParameterEvent.CONTENT_NAME, message)
        .add(AnalyticsParameterEvent.TARGET_LINK, target)
        .add(AnalyticsParameterEvent.SOURCE, source)
}
