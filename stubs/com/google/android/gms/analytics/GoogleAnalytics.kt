// Stand-in for GoogleAnalytics of Google Analytics for Android (play-services-analytics-impl), which
// no registry here serves. The Google Analytics service can't be reached from here: its trackers
// keep the hits they are sent in memory. Written from the app's callers.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {

    fun newTracker(trackingId: String): Tracker = Tracker(trackingId)

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
