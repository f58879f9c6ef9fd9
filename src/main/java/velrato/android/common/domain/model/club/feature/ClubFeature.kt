package velrato.android.common.domain.model.club.feature

/** One feature switch of a club: the [ClubFeatureOption] name and whether the club enabled it. */
class ClubFeature(
    val clubId: Long,
    val name: String,
    val enabled: Boolean,
)
