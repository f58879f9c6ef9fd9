/*
 * Returns the runtime class of the entry at a position, so entries of the same class share one
 * content type.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

class EntryContentType(private val entries: List<LeaderboardEntry>) : (Int) -> Any {
    override fun invoke(position: Int) = entries[position]::class
}
