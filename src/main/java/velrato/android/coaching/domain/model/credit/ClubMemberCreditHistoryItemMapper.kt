/*
 * Turns the server's credit history entries into ClubMemberCreditHistoryItem. The server's times
 * are seconds and become Timestamps, and an absent valid_from or valid_until stays null. An absent
 * unlimited flag reads as false, and an absent note or title as an empty string.
 */
package velrato.android.coaching.domain.model.credit

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryItemJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class ClubMemberCreditHistoryItemMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<ClubMemberCreditHistoryItemJsonModel, ClubMemberCreditHistoryItem> {

    /**
     * product_name is kept apart from title as the entry's fallbackTitle, and usage_limit passes
     * through, null included.
     */
    override fun fromJsonModel(model: ClubMemberCreditHistoryItemJsonModel) = ClubMemberCreditHistoryItem(
        id = model.history_id,
        credits = model.credits,
        actionDate = Timestamp.fromSeconds(model.action_date),
        validFrom = model.valid_from?.let { Timestamp.fromSeconds(it) },
        validUntil = model.valid_until?.let { Timestamp.fromSeconds(it) },
        isUnlimited = model.unlimited ?: false,
        usageLimit = model.usage_limit,
        note = model.note.orEmpty(),
        title = model.title.orEmpty(),
        fallbackTitle = model.product_name
    )

    /**
     * Maps each entry in turn, so the list keeps the server's order.
     */
    override fun fromJsonModels(models: List<ClubMemberCreditHistoryItemJsonModel>) = models.map { fromJsonModel(it) }
}
