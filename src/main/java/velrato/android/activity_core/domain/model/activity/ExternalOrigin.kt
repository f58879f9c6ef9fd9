/*
 * Enumerates the external sources a record can come from, each keyed by a lowercase technical name
 * that toString returns and fromTechnicalName parses back.
 */
package velrato.android.activity_core.domain.model.activity

import java.util.Locale

/**
 * The [ExternalOrigin] describes if a particular object originates from another application.
 */
enum class ExternalOrigin(val technicalName: String) {
    GOOGLE_FIT("google_fit"),
    HEALTH_CONNECT("health_connect"),
    APPLE_HEALTH_KIT("healthkit"),
    NEO_HEALTH_ONE("neo_health_one"),
    NEO_HEALTH_GO("neo_health_go"),
    NEO_HEALTH_ONYX("neo_health_onyx"),
    NEO_HEALTH_ONYX_SE("neo_health_onyx_se"),
    NEO_HEALTH_PULSE("neo_health_pulse"),
    NEO_HEALTH_BEAT("neo_health_beat"),
    POLAR("polar"),
    GARMIN("garmin"),
    MYZONE("myzone"),
    OTHER("other"),
    FOD_VIDEO("fod_video"),
    INBODY_570("inbody_570"),
    INBODY_570_CLASSIC("inbody_570_classic");

    /**
     * String interpolation therefore yields "healthkit" rather than APPLE_HEALTH_KIT.
     */
    override fun toString(): String = technicalName

    companion object {
        fun fromTechnicalName(technicalName: String?): ExternalOrigin? {
            // Null input returns null before lowercasing, and Locale.ENGLISH keeps the result
            // independent of the device locale, so "GARMIN" matches "garmin".
            val technicalNameLoweredCase = technicalName?.lowercase(Locale.ENGLISH) ?: return null
            // A name with no matching entry yields null, not OTHER.
            return ExternalOrigin.values().find { it.technicalName == technicalNameLoweredCase }
        }
    }
}
