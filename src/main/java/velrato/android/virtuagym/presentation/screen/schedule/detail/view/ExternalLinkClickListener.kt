/*
 * Click handler that logs an analytics event with the schedule event's external link title and
 * URL, then opens the link. Nothing happens if the event or its link is null.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent

val ScheduleEventDetailActivity.ExternalLinkClickListener: (View) -> Unit
    get() = {
        presenter.scheduleEvent?.externalLink?.let { externalLink ->
            val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
            analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, externalLink.title)
            val url = externalLink.url
            analyticsParameterBuilder.add(AnalyticsParameterEvent.TARGET_LINK, url)
            presenter.analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_SCHEDULE_EVENT_LINK_CLICK,
                analyticsParameterBuilder
            )
            when {
                // startsWith is case-sensitive, so a URL starting "www" goes to openWebUrl, while
                // one starting "HTTP" or "tel:" goes to openUrl.
                url.startsWith("http") || url.startsWith("www") -> {
                    presenter.externalActionHandler.openWebUrl(url)
                }
                else -> {
                    presenter.externalActionHandler.openUrl(url)
                }
            }
        }
    }
