/*
 * Returns the userId of the entry at a position, so two entries with the same userId produce equal
 * keys.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

class EntryIdKey(private val entries: List<LeaderboardEntry>) : (Int) -> Any {
    override fun invoke(position: Int) = entries[position].userId
}
