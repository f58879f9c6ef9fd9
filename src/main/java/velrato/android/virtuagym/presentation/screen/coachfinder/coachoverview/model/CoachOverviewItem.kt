package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model

import velrato.android.coaching.domain.model.coachprofile.CoachProfile

/** A coach on the coach finder's overview; selected when the member is connected to the coach. */
class CoachOverviewItem(
    val coachProfile: CoachProfile,
    var isSelected: Boolean = false
)
