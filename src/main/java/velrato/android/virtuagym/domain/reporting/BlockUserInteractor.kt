/*
 * Keeps blocked user ids as strings in one preferences set. blockUser and unblockUser each read
 * the set, add or remove one id, refresh the cached count and write the whole set back.
 */
package velrato.android.virtuagym.domain.reporting

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BlockUserInteractor @Inject constructor() {
    /**
     * Number of user ids currently stored as blocked in the preferences.
     */
    var blockedUserCount: Int = getBlockedUserIds().size

    fun blockUser(userId: Int) {
        val userIds = getBlockedUserIds().also {
            it.add(userId.toString())
        }
        // Adding an id that is already blocked leaves the set size unchanged, because the set
        // ignores duplicates.
        blockedUserCount = userIds.size
        VelratoAppBase.prefs.setStringSet("abuse.blocked_user_ids", userIds)
    }

    fun unblockUser(userId: Int) {
        val userIds = getBlockedUserIds().also {
            it.remove(userId.toString())
        }
        blockedUserCount = userIds.size
        VelratoAppBase.prefs.setStringSet("abuse.blocked_user_ids", userIds)
    }

    companion object {
        /**
         * Copies the stored set into a new LinkedHashSet so callers can change it before writing
         * it back; a missing key yields an empty set.
         */
        fun getBlockedUserIds(): LinkedHashSet<String> {
            return VelratoAppBase.prefs.getStringSet(
                "abuse.blocked_user_ids",
                emptySet(),
            ).toCollection(LinkedHashSet())
        }
    }
}
