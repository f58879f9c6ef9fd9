package velrato.android.ui.activity.presentation.screen.activity.browser.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** One activity definition as the browser and the search list it: its name, equipment, duration and thumbnail. */
class ActivityBrowserItem(
    val activityDefinitionId: Long,
    val name: String?,
    subtitle: String?,
    val details: String?,
    val thumbnailUrl: String?,
    val isPremium: Boolean
) : ActivityListItem(
    id = activityDefinitionId,
    title = name,
    subtitle = subtitle,
    description = details,
    accessory = null,
    isSelectable = true,
    count = null,
    activity = null,
    enabled = true
)
