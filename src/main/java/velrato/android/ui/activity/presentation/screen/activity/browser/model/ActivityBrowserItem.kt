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
    // As the diary's and the editor's items: the list row loads the title as its image and shows the subtitle as its name.
    id = activityDefinitionId,
    title = thumbnailUrl,
    subtitle = name,
    description = details ?: subtitle,
    accessory = null,
    isSelectable = true,
    count = null,
    activity = null,
    enabled = true
)
