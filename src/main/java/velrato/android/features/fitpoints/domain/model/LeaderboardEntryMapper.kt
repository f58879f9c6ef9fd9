/*
 * Converts leaderboard JSON models into LeaderboardEntry values, singly or as a list, copying the
 * user id, total score, rank, avatar and display name.
 */
package velrato.android.features.fitpoints.domain.model

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel

object LeaderboardEntryMapper : Mapper(), Mapper.JsonModelMapper<JsonModel, LeaderboardEntry> {

    override fun fromJsonModels(jsonModels: List<JsonModel>): List<LeaderboardEntry> {
        // Qualification, preview and loading are not set here, so they keep the defaults declared
        // in LeaderboardEntry.
        return (jsonModels as List<LeaderboardEntryJsonModel>).map { jsonModel: LeaderboardEntryJsonModel ->
            with(jsonModel) {
                LeaderboardEntry(
                    userId = user_id,
                    totalScore = total_score,
                    rank = rank,
                    avatar = avatar,
                    name = display_name,
                )
            }
        }
    }

    override fun fromJsonModel(jsonModel: JsonModel): LeaderboardEntry {
        // Same field mapping as the list version; keep the two in step when fields change.
        return with(jsonModel as LeaderboardEntryJsonModel) {
            LeaderboardEntry(
                userId = user_id,
                totalScore = total_score,
                rank = rank,
                avatar = avatar,
                name = display_name,
            )
        }
    }
}
