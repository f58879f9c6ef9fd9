package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.content.Intent
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model.CoachProfileRemoteInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class ProfessionalProfileEditorPresenter
@Inject
constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    // Set by the screen before any other method is called; every method reads it without a check.
    lateinit var view: View
    @Inject
    lateinit var imagePickerController: ImagePickerController
    @Inject
    lateinit var bitmapResizer: BitmapResizer
    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor
    @Inject
    lateinit var coachProfileRemoteInteractor: CoachProfileRemoteInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    var coachProfile: CoachProfile? = null
    private var isProfileImageChanged = false
    // Filename returned by the image upload; stays null until an upload succeeds and is sent as
    // the profile image on save.
    var profileImageFilename: String? = null

    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    private var birthDate: Calendar? = null

    var skills: List<CoachSkill> = arrayListOf()
    var products: List<CoachProfileProduct> = arrayListOf()

    fun showBirthDatePicker() {
        // The current time is also passed as the picker's maximum, so no birth date in the future
        // can be chosen.
        var calendar = Timestamp.toCalendar(Timestamp.now())
        val currentBirthDate = birthDate
        if (currentBirthDate != null) {
            // The stored calendar object itself is handed to the picker, not a copy.
            calendar = currentBirthDate
        } else {
            // Default to 1 January 1980 when no birth date has been chosen yet
            calendar.set(1980, 0, 1)
        }
        view.showBirthDatePicker(calendar, Timestamp.now())
    }

    fun saveProfile() {
        view.clearErrors()

        val hasFirstName = view.firstName.isNotEmpty()
        val hasLastName = view.lastName.isNotEmpty()
        val hasBirthDate = birthDate != null
        // A job title needs at least two characters, unlike the other required fields, which only
        // need to be non-empty.
        val hasJobTitle = view.jobTitle.length >= 2
        val hasBio = view.bio.isNotEmpty()
        // An empty email is accepted; only a non-empty one must pass the validator.
        val hasValidEmail = view.email.isEmpty() || EmailValidator.isValid(view.email)

        // Every check runs before any error is shown, so each failing field gets its own error in
        // one pass instead of stopping at the first.
        if (listOf(hasFirstName, hasLastName, hasBirthDate, hasJobTitle, hasBio, hasValidEmail).contains(false)) {
            if (!hasFirstName) {
                view.showNoFirstNameError()
            }
            if (!hasLastName) {
                view.showNoLastNameError()
            }
            if (!hasBirthDate) {
                view.showNoBirthDateError()
            }
            if (!hasJobTitle) {
                view.showNoJobTitleError()
            }
            if (!hasBio) {
                view.showNoBioError()
            }
            if (!hasValidEmail) {
                view.showInvalidEmailError()
            }
        } else {
            // The loading dialog is shown only once connectivity is confirmed; when offline the
            // method returns before any user details are changed.
            if (networkDetector.isConnected) {
                view.showLoadingDialog(resourceRetriever.getString(R.string.saving_information))
            } else {
                view.showErrorMessage(resourceRetriever.getString(R.string.alert_no_internet))
                return
            }

            // Name and birth date are written to the local user details before the remote save
            // starts, so they remain even if that save fails.
            userDetails.setName(view.firstName, view.lastName)
            birthDate?.let {
                userDetails.setBirthDate(it)
            }

            var userId: Long = 0;
            var memberId: Long = 0;

            // The check reads the view's profile, but the ids come from this presenter's own
            // field, which must therefore be set whenever the view holds a profile or the non-null
            // assertion throws.
            if (view.coachProfile != null) {
                userId = coachProfile!!.userId
                memberId = coachProfile!!.memberId
            } else {
                // A new profile takes the current user's id and keeps member id 0.
                userId = userDetails.userId;
            }

            val profile = CoachProfile(
                userId,
                memberId,
                view.firstName,
                view.lastName,
                view.jobTitle,
                profileImageFilename,
                userDetails.gender,
                view.bio,
                view.phone,
                view.email,
                view.link,
                "",
                "",
                false,
                skills,
                products
            )

            // Whether the view holds a profile decides update or create, the same test used for
            // choosing the ids above.
            val isUpdating = view.coachProfile != null
            if (isUpdating) {
                presenterScope().launch {
                    try {

                        coachProfileRemoteInteractor.updateCoachProfile(profile)

                        val intent = Intent()
                        // Only an update hands the saved profile back as the result; a create
                        // instead finishes and opens the new profile screen.
                        intent.putExtra(EXTRA_COACH_PROFILE, profile)
                        view.setResult(intent)

                        view.hideLoadingDialog()
                        view.finish()
                    } catch (exception: Throwable) {
                        showSaveError()
                    }
                }
            } else {
                presenterScope().launch {
                    try {

                        coachProfileRemoteInteractor.createCoachProfile(profile)

                        view.hideLoadingDialog()
                        view.finish()

                        navigator.openProfessionalProfile(profile, false, null, arrayListOf())
                    } catch (exception: Throwable) {
                        showSaveError()
                    }
                }
            }
        }
    }

    // Hides the loading dialog first so the error is not left behind it.
    private fun showSaveError() {
        view.hideLoadingDialog()
        view.showErrorMessage(resourceRetriever.getString(R.string.alert_cant_save))
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    // Keeps the chosen calendar for saving and shows it formatted with the view's date format.
    fun onBirthDateSelected(calendar: Calendar) {
        birthDate = calendar
        val date: String = view.dateFormat.format(calendar.time)
        view.setBirthDate(date)
    }

    interface View {
        fun setResult(intent: Intent)
        fun finish()

        fun clearErrors()

        fun showNoFirstNameError()
        fun showNoLastNameError()
        fun showNoBirthDateError()
        fun showNoJobTitleError()
        fun showNoBioError()
        fun showInvalidEmailError()
        fun startActivityForResult(intent: Intent, requestcode: Int)
        fun showLoadingDialog(message: String)
        fun showImageLoader()
        fun hideLoadingDialog()
        fun showErrorMessage(message: String)
        fun showBirthDatePicker(currentBirthDate: Calendar, maxDate: Timestamp)
        val firstName: String
        val lastName: String
        val jobTitle: String
        val bio: String
        val phone: String
        val email: String
        val link: String

        fun setFirstName(firstName: String?)
        fun setLastName(lastName: String?)
        fun setJobTitle(jobTitle: String?)
        fun setBio(bio: String)
        fun setPhone(phone: String)
        fun setEmail(email: String)
        fun setActionLink(link: String?)
        fun setBirthDate(text: String)

        fun setProfileImage(url: String?)

        val coachProfile: CoachProfile?

        val dateFormat: DateFormat

        fun showEmptyState()
        fun hideEmptyState()

        fun removeSkill(skill: Int)
        fun removeProduct(product: CoachProfileProduct)
        fun showProductDetails(product: CoachProfileProduct)

        fun showSkillSelector()
        fun showSkills(selectedSkills: ArrayList<CoachSkill.SkillName>)
        fun clearSkills()
    }

    companion object {
        const val EXTRA_COACH_PROFILE = "extra_coach_profile"
    }

    val subscriptions = CompositeSubscription()

}
