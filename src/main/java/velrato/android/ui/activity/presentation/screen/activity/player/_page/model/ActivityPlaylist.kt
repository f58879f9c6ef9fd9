/*
 * Holds the player's ordered items and the current index, and can jump to the item that starts a
 * given activity.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

class ActivityPlaylist(items: List<ActivityPlaylistItem>) {

    val items: List<ActivityPlaylistItem> = items

    var index: Int = 0

    /**
     * The index stays unchanged when no strength item at set 0 and no cardio item matches. Other
     * item kinds are never targets.
     */
    fun selectItemByActivityId(activityId: Long) {
        var newIndex: Int = -1
        for ((i, item) in items.withIndex()) {
            when (item) {
                is StrengthActivityPlaylistItem -> {
                    if (item.setIndex == 0 && item.activityInfo.activity!!.localId == activityId)
                        newIndex = i
                }
                is CardioActivityPlaylistItem -> if (item.activityInfo.activity!!.localId == activityId) newIndex = i
            }

            if (newIndex >= 0) break
        }

        if (newIndex >= 0) {
            // A rest item that is being left is reset to its default length.
            if (index != newIndex && getCurrentItem() is ActivityRestPlaylistItem)
                (getCurrentItem() as ActivityRestPlaylistItem).remainingSeconds = (getCurrentItem() as ActivityRestPlaylistItem).defaultSeconds
            index = newIndex
        }
    }

    fun getCurrentItem(): ActivityPlaylistItem {
        // Throws on an empty playlist, since index starts at 0.
        return items[index]
    }
}
