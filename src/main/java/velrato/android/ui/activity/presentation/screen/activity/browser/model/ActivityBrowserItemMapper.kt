/*
 * Turns the current row of an activity definition cursor into an ActivityBrowserItem. It reads the
 * row with a fresh ActivityDefinitionMapper, then picks a thumbnail and optionally formats a
 * duration. The caller positions the cursor, for example by calling moveToNext before each call.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.model

import android.database.Cursor
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Reads one activity definition row as an [ActivityBrowserItem], with the thumbnail of the user's gender. */
class ActivityBrowserItemMapper @Inject constructor() {

    /**
     * Dagger sets these fields after construction, so fromCursor must not be called on an instance
     * built by hand without assigning them.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    fun fromCursor(cursor: Cursor): ActivityBrowserItem {
        // A new mapper is built for every row and given the user details before it reads the row.
        val definition = ActivityDefinitionMapper().also { it.userDetails = userDetails }.fromCursor(cursor)
        // For female users, the female thumbnail is used and the male one only when it is null;
        // every other gender always gets the male thumbnail, which may itself be null.
        val thumbnail = if (userDetails.gender == Gender.FEMALE) definition.femaleThumbId ?: definition.maleThumbId else definition.maleThumbId
        // A definition without a set duration shows no duration line.
        val details = if (definition.duration.value() > 0) durationFormatter.format(definition.duration) else null
        // The definition's equipment is passed as the subtitle, which ActivityBrowserItem shows as
        // its description only when details is null.
        return ActivityBrowserItem(
            activityDefinitionId = definition.remoteId,
            name = definition.name,
            subtitle = definition.equipment,
            details = details,
            thumbnailUrl = thumbnail,
            isPremium = definition.isProOnly
        )
    }
}
