package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/** Fills the coach profile header card from the coach profile that the coach detail screen loads. */
class CoachProfileHeaderCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun subscribeToCoachDetails()
        fun setCoachBio(bio: String?)
        fun setCoachName(name: String)
        fun setCoachProfession(profession: String)
        fun setCoachProfilePicture(imageId: String)
        fun setGender(gender: Gender)
        fun setInitialExpandedState()
        fun expandBio()
        fun hideProgress()
        fun showProgress()

        /** Shows the whole bio at once, as a tap on a collapsed bio does. */
        fun expand() {
            expandBio()
            onBioExpanded()
        }

        fun onBioExpanded() {}
    }

    lateinit var view: View
    @Inject lateinit var coachDetailsBus: CoachDetailsBus
    @Inject lateinit var clubFeatures: ClubFeatures

    val subscriptions = CompositeSubscription()
    var coachProfile: CoachProfile? = null
    var products: ArrayList<CoachProfileProduct> = arrayListOf()
    var connectedCoachIds: List<Long> = emptyList()

    /** Shows progress until the coach detail screen publishes the profile. */
    fun start() {
        view.showProgress()
        view.subscribeToCoachDetails()
    }

    fun displayCoach(profile: CoachProfile) {
        coachProfile = profile
        products = ArrayList(profile.products)
        updateProfileView()
        updateProductsView()
    }

    fun onConnectedCoachChanged(ids: ArrayList<Long>) {
        connectedCoachIds = ids
    }

    /** Does nothing until a profile is known; a coach without a picture or bio keeps those views as they are. */
    fun updateProfileView() {
        val profile = coachProfile ?: return
        view.hideProgress()
        view.setCoachName(profile.fullName)
        view.setCoachProfession(profile.jobTitle)
        profile.thumbId?.let { view.setCoachProfilePicture(it) }
        view.setGender(profile.gender)
        if (!profile.bio.isNullOrEmpty()) {
            view.setCoachBio(profile.bio)
            view.setInitialExpandedState()
        }
    }

    /** The header shows no products; it keeps them on the profile it shows. */
    fun updateProductsView() {
        coachProfile = coachProfile?.copy(products = products)
    }
}
