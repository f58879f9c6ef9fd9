package velrato.android.common.domain.api.visits.model

import javax.inject.Inject

/**
 * Maps a member's visits to the rows of the visit detail screen, which holds it.
 */
class ClubMemberVisitsItemMapper @Inject constructor() {

    fun fromJsonModels(models: List<ClubMemberVisitJsonModel>): List<ClubMemberVisitItem> = models.map {
        ClubMemberVisitItem(it.visit_id, it.club_name.orEmpty(), it.check_in, it.check_out)
    }
}
