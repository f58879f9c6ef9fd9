/*
 * Saves one club into the shared prefs so later reads need no database. mapToPrefs clears the old
 * keys, stores the club id, then writes each value. An optional value that is null is skipped, so
 * after the clearing it stays absent and readers get their defaults.
 */
package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/**
 * Writes the club to the "primary_club." prefs (its domain, branding colours, language, flags,
 * coach membership and custom home screen), its features to "feature.<name>", and makes it the
 * user's club. The keys of the previous club are removed first, so nothing of it stays behind.
 */
open class ClubPrefsDataMapper @Inject constructor() : IClubPrefsDataMapper {

    override fun mapToPrefs(club: Club) {
        val prefs = VelratoAppBase.prefs
        // Must run before any write below. Otherwise a value this club lacks would keep the
        // previous club's setting.
        prefs.removeKeysWithPrefix(PREFIX)
        // Only when the club carries its features: a club read back from its table (app settings sync) has none.
        if (club.clubFeatures != null) prefs.removeKeysWithPrefix("feature.")
        // This key lies outside the prefix, so it is overwritten rather than cleared;
        // getPrimaryClubId reads it.
        prefs.setLong(club.id, "profile.primary_club")
        prefs.setString(PREFIX + "name", club.name)
        // An empty domain is treated like a missing one and is not written.
        club.domain.takeIf { it.isNotEmpty() }?.let { prefs.setString(PREFIX + "domain", it) }
        club.colour?.let { prefs.setInt(it, PREFIX + "colour") }
        club.gradientStart?.let { prefs.setInt(it, PREFIX + "gradient_start") }
        club.gradientEnd?.let { prefs.setInt(it, PREFIX + "gradient_end") }
        club.accentColor?.let { prefs.setInt(it, PREFIX + "accent_color") }
        club.portalGroupId?.let { prefs.setInt(it, PREFIX + "portal_group_id") }
        club.lang?.let { prefs.setString(PREFIX + "language", it) }
        club.countryCode?.let { prefs.setString(PREFIX + "country_code", it) }
        club.currencySign?.let { prefs.setString(PREFIX + "currency_sign", it) }
        club.androidApplicationId?.let { prefs.setString(PREFIX + "android_application_id", it) }
        club.affiliateShopLink?.let { prefs.setString(PREFIX + "neo_health_affiliate_club_shop_link", it) }
        // These two flags are always written, false included, so readers see an explicit value.
        prefs.setBoolean(PREFIX + "is_nonfitness", club.isNonfitness)
        prefs.setBoolean(PREFIX + "is_freemium_coaching", club.isFreemiumCoaching)
        club.coachMembership?.let { membership ->
            prefs.setString(PREFIX + "coach_app_membership_type", membership.type.androidTechnicalName)
            prefs.setString(PREFIX + "coach_app_membership_tier", membership.type.simpleName)
            prefs.setInt(membership.maxClients, PREFIX + "coach_app_membership_max_clients")
        }
        // This key lives under "feature.", so it is cleared only together with the club features
        // at the top.
        club.qrCodeProvider?.let { prefs.setString("feature.qr_code_provider", it.technicalName) }
        // A disabled feature is stored as false, not left absent.
        club.clubFeatures?.forEach { feature -> prefs.setBoolean("feature." + feature.name, feature.enabled) }
        club.customHomeScreenSettings?.let { settings ->
            prefs.setString(PREFIX + "homescreen_background_color", settings.backgroundColor)
            prefs.setInt(settings.itemsPerRow, PREFIX + "items_per_row")
            prefs.setString(PREFIX + "homescreen_items_shape", settings.shape)
            prefs.setBoolean(PREFIX + "use_background_image", settings.useBackgroundImage)
            settings.backgroundImage?.let { prefs.setString(PREFIX + "background_image", it) }
            settings.backgroundOverlayColor?.let { prefs.setString(PREFIX + "background_overlay_color", it) }
            // The opacity is the one value stored as a Float.
            settings.backgroundOverlayOpacity?.let { prefs.putFloat(it, PREFIX + "background_overlay_opacity") }
            settings.tileBorderColor?.let { prefs.setString(PREFIX + "homescreen_tile_border_color", it) }
        }
    }

    companion object {
        /**
         * Prefix of the club's values; removing keys with it leaves profile.primary_club and the
         * feature keys alone.
         */
        const val PREFIX = "primary_club."
    }
}
