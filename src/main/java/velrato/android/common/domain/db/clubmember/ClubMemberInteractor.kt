package velrato.android.common.domain.db.clubmember

import velrato.android.common.domain.UserDetails
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import velrato.android.common.extensions.RxJavaExtensionsUtils
import javax.inject.Inject
import rx.Single
import rx.Subscription
import rx.internal.util.ScalarSynchronousSingle
import rx.subscriptions.CompositeSubscription

/**
 * Builds operations on Member repositories.
 */
class ClubMemberInteractor @Inject constructor() {
    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository
    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper
    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Replaces User's club memberships. This will delete previous memberships and add the given ones.
     */
    fun replaceClubMembersForUser(user: User): Single<Int> {

        // Starting with a ready value of 0 means a user with null memberships still gets a Single
        // that emits a count.
        var results: Single<Int> = ScalarSynchronousSingle.create(0)// Initialize to prevent null issues when returning if no memberships.

        if (user.clubMembers != null) {
            // The delete runs first and the insert is chained after it, so the new memberships
            // replace the old ones instead of mixing with them.
            results = clubMemberDataMapper.deleteClubMembersByUserId(user).flatMap { clubMemberDataMapper.insertClubMembers(user.clubMembers!!) }

        }

        return results
    }

    /**
     * Update useful prefs values for a member.
     *
     * @param member Member whose prefs needs updating
     */
    fun updatePrefs(member: ClubMember?) {
        // Stays null unless the member is the logged-in user, which skips the id lookup below.
        var primarySuperClubId: Long? = null
        if (member != null) {
            val loggedInUserId: Long = UserDetails.getUserId().toLong()
            // Only the logged-in user's own membership may write these prefs; another user's
            // membership is ignored.
            if (member.userId == loggedInUserId) {
                primarySuperClubId = member.superClubId
                if (member.superClubId != null) {
                    VelratoAppBase.prefs.setLong(member.superClubId!!, "profile.primary_super_club")
                }
                VelratoAppBase.prefs.setLong(member.memberId, "member.member_id")
                // A null pro flag is stored as false.
                VelratoAppBase.prefs.setBoolean("member.pro", member.isPro ?: false)
            }
        }

        // If there is a primary super club id, query and update the prefs we need
        if (primarySuperClubId != null) {
            val getExternalMemberId: Single<String> = clubMemberRepository.selectExternalId(primarySuperClubId)

            val getClubMemberId: Single<String> = clubMemberRepository.selectClubMemberId(primarySuperClubId)

            // Both ids are saved together, only once both lookups have succeeded; if either fails,
            // neither pref is updated.
            val gettingId: Single<Pair<String, String>> = Single.zip(getExternalMemberId, getClubMemberId, { externalMemberId, clubMemberId -> Pair(externalMemberId, clubMemberId) })
            val subcription: Subscription = RxJavaExtensionsUtils.subscribeOnSuccess(RxJavaExtensionsUtils.applySchedulers<Pair<String, String>>(gettingId)) { idPair ->
                VelratoAppBase.prefs.setString("member.external_member_id", idPair.first)
                VelratoAppBase.prefs.setString("member.club_member_id", idPair.second)
            }

            // Kept in the shared set so the subscription can be released later with the others.
            subscriptions.add(subcription)
        }
    }
}
