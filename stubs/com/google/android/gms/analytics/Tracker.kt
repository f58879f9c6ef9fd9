// Stand-in for Tracker of Google Analytics for Android (play-services-analytics-impl), which no
// registry here serves: the service is out of reach, so the hits sent stay in [sentHits].
package com.google.android.gms.analytics

class Tracker internal constructor(val trackingId: String) {

    val sentHits = mutableListOf<Map<String, String>>()

    fun send(params: Map<String, String>) {
        sentHits += HashMap(params)
    }
}
