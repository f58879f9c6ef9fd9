/*
 * Turns the server's club member credits into ClubMemberCredit. An absent amount or balance
 * becomes 0, an absent unlimited or locked flag becomes false and an absent valid_until becomes an
 * empty string, while name stays null when absent.
 */
package velrato.android.coaching.domain.model.credit

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditJsonModel
import velrato.android.common.data.Mapper
import javax.inject.Inject

class ClubMemberCreditMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<ClubMemberCreditJsonModel, ClubMemberCredit> {

    override fun fromJsonModel(model: ClubMemberCreditJsonModel) = ClubMemberCredit(
        id = model.credit_id,
        memberId = model.member_id,
        name = model.name,
        amount = model.amount ?: 0,
        balance = model.balance ?: 0,
        isUnlimited = model.unlimited ?: false,
        isLocked = model.locked ?: false,
        validUntil = model.valid_until.orEmpty()
    )

    /**
     * Keeps the server's order, one credit per model.
     */
    override fun fromJsonModels(models: List<ClubMemberCreditJsonModel>) = models.map { fromJsonModel(it) }
}
