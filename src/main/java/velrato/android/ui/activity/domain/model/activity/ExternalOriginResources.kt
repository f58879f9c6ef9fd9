/*
 * Maps each ExternalOrigin constant to the drawable and the string resource that stand for it,
 * through two `when` expressions without an `else` branch. Because each `when` is used as an Int
 * value over an enum, the compiler requires a branch for every constant. A new ExternalOrigin
 * value therefore fails to compile until it is mapped in both. Every icon lookup, under any of its
 * four names, ends in getIconResId, so the two tables are the only places to edit.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.features.ui.activity.R

/**
 * The icon and the name shown for data that another app or device recorded.
 */
object ExternalOriginResources {

    @JvmStatic
    fun getIconResId(origin: ExternalOrigin): Int = when (origin) {
        ExternalOrigin.GOOGLE_FIT -> R.drawable.ic_external_origin_google_fit
        ExternalOrigin.HEALTH_CONNECT -> R.drawable.ic_external_origin_health_connect
        ExternalOrigin.APPLE_HEALTH_KIT -> R.drawable.ic_external_origin_apple_health
        // All six NEO_HEALTH variants fall into one branch, so they share a single icon;
        // resolveTextResource groups them the same way.
        ExternalOrigin.NEO_HEALTH_ONE, ExternalOrigin.NEO_HEALTH_GO, ExternalOrigin.NEO_HEALTH_ONYX,
        ExternalOrigin.NEO_HEALTH_ONYX_SE, ExternalOrigin.NEO_HEALTH_PULSE, ExternalOrigin.NEO_HEALTH_BEAT -> R.drawable.ic_external_origin_neo_health
        ExternalOrigin.POLAR -> R.drawable.ic_external_origin_polar
        ExternalOrigin.GARMIN -> R.drawable.ic_external_origin_garmin
        ExternalOrigin.MYZONE -> R.drawable.ic_external_origin_myzone
        ExternalOrigin.INBODY_570, ExternalOrigin.INBODY_570_CLASSIC -> R.drawable.ic_external_origin_inbody
        // FOD_VIDEO gets the generic icon that OTHER uses, while resolveTextResource gives it a
        // label of its own.
        ExternalOrigin.FOD_VIDEO, ExternalOrigin.OTHER -> R.drawable.ic_external_origin_other
    }

    @JvmStatic
    fun resolveTextResource(origin: ExternalOrigin): Int = when (origin) {
        ExternalOrigin.GOOGLE_FIT -> R.string.external_origin_google_fit
        ExternalOrigin.HEALTH_CONNECT -> R.string.external_origin_health_connect
        ExternalOrigin.APPLE_HEALTH_KIT -> R.string.external_origin_apple_health
        ExternalOrigin.NEO_HEALTH_ONE, ExternalOrigin.NEO_HEALTH_GO, ExternalOrigin.NEO_HEALTH_ONYX,
        ExternalOrigin.NEO_HEALTH_ONYX_SE, ExternalOrigin.NEO_HEALTH_PULSE, ExternalOrigin.NEO_HEALTH_BEAT -> R.string.external_origin_neo_health
        ExternalOrigin.POLAR -> R.string.external_origin_polar
        ExternalOrigin.GARMIN -> R.string.external_origin_garmin
        ExternalOrigin.MYZONE -> R.string.external_origin_myzone
        ExternalOrigin.INBODY_570, ExternalOrigin.INBODY_570_CLASSIC -> R.string.external_origin_inbody
        // FOD_VIDEO has a separate string here, so the two tables don't group the constants the
        // same way.
        ExternalOrigin.FOD_VIDEO -> R.string.external_origin_video
        ExternalOrigin.OTHER -> R.string.external_origin_other
    }

    // The callers read the icon under these names too.
    @JvmStatic
    fun resolveIconResource(origin: ExternalOrigin): Int = getIconResId(origin)

    /**
     * Returns the same value as getIconResId for every origin.
     */
    @JvmStatic
    fun getIconResourceId(origin: ExternalOrigin): Int = getIconResId(origin)

    @JvmStatic
    fun getResourceId(origin: ExternalOrigin): Int = getIconResId(origin)
}
