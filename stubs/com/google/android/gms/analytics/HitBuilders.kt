// Stand-in for HitBuilders of Google Analytics for Android (play-services-analytics-impl), which no
// registry here serves: a hit is the map of its parameters, the event builder sets the hit type.
package com.google.android.gms.analytics

class HitBuilders {

    open class HitBuilder<T : HitBuilder<T>> {
        private val params = LinkedHashMap<String, String>()

        @Suppress("UNCHECKED_CAST")
        fun set(paramName: String, paramValue: String): T {
            params[paramName] = paramValue
            return this as T
        }

        fun build(): Map<String, String> = LinkedHashMap(params)
    }

    class EventBuilder : HitBuilder<EventBuilder>() {
        init {
            set("&t", "event")
        }
    }
}
