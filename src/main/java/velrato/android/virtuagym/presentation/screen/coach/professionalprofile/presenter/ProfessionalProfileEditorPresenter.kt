/*
 * Backs the form for creating or editing a coach's professional profile. It reads field values
 * from the View, checks them, builds a CoachProfile and sends it through
 * CoachProfileRemoteInteractor. It updates when the view returns an existing profile and creates
 * one otherwise. The birth date goes through pickDate and setDate into a private field that save
 * requires. Picked images come back through onActivityResult to ProfessionalProfileImageListener,
 * which uploads them and sets profileImageFilename for save to use. The screen must assign view
 * before calling any method, because every method reaches it.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.content.Intent
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.VelratoAppBase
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

    // Must be non-null whenever view.getCoachProfile() returns a profile, because save reads its
    // ids with !! in that case.
    var coachProfile: CoachProfile? = null
    private var isProfileImageChanged = false
    // Set only after a successful upload by ProfessionalProfileImageListener, and save prefers it
    // over profileImageUrl.
    var profileImageFilename: String? = null

    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    // Stays null until setDate is called, and while it is null save shows the date error and
    // stops.
    private var birthDate: Calendar? = null

    // Both lists go unchanged into the CoachProfile built by save.
    var skills: ArrayList<CoachSkill> = arrayListOf()
    var products: ArrayList<CoachProfileProduct> = arrayListOf()

    /** True while the product dialog adds a new product, false while it edits one. */
    var isAddingProduct = false

    /** The picture shown: the profile's own, or the user's avatar for a new profile. */
    var profileImageUrl: String? = null

    // Opens the picker on the chosen birth date, or on the default when none has been chosen yet.
    fun pickDate() {
        var calendar = Timestamp.toCalendar(Timestamp.now())
        val currentBirthDate = birthDate
        if (currentBirthDate != null) {
            calendar = currentBirthDate
        } else {
            // Default to 1 January 1980 when no birth date has been chosen yet
            calendar.set(1980, 0, 1)
        }
        // Now is passed as the latest selectable date.
        view.showDatePicker(calendar, Timestamp.now())
    }

    // Runs in a fixed order: field checks, then the connectivity check, then the local userDetails
    // writes, then the remote create or update on presenterScope.
    fun save() {
        view.hideKeyboard()

        val hasFirstName = view.getFirstName().isNotEmpty()
        val hasLastName = view.getLastName().isNotEmpty()
        val hasBirthDate = birthDate != null
        // Needs two or more characters, so "PT" passes and "P" fails.
        val hasJobTitle = view.getJobTitle().length >= 2
        val hasBio = view.getDescription().isNotEmpty()
        // The email is optional. An empty field passes, and anything else must satisfy
        // EmailValidator.
        val hasValidEmail = view.getEmail().isEmpty() || EmailValidator.isValid(view.getEmail())

        // Every failing field shows its own error in one pass. No loading dialog is shown and
        // nothing is sent.
        if (listOf(hasFirstName, hasLastName, hasBirthDate, hasJobTitle, hasBio, hasValidEmail).contains(false)) {
            if (!hasFirstName) {
                view.showFirstNameError()
            }
            if (!hasLastName) {
                view.showLastNameError()
            }
            if (!hasBirthDate) {
                view.showDateError()
            }
            if (!hasJobTitle) {
                view.showJobTitleError()
            }
            if (!hasBio) {
                view.showDescriptionError()
            }
            if (!hasValidEmail) {
                view.showEmailError()
            }
        } else {
            // When offline, this returns before userDetails is touched, so no local change is
            // made.
            if (networkDetector.isConnected) {
                view.showLoadingDialog(resourceRetriever.getString(R.string.saving_information))
            } else {
                view.showMessage(resourceRetriever.getString(R.string.alert_no_internet))
                return
            }

            // Written before the remote call, so these values stay in userDetails even if the save
            // then fails.
            userDetails.setName(view.getFirstName(), view.getLastName())
            birthDate?.let {
                userDetails.setBirthday(it)
            }

            var userId: Long = 0;
            var memberId: Long = 0;

            // An existing profile keeps its userId and memberId. A new one takes the signed-in
            // user's id, and memberId stays 0.
            if (view.getCoachProfile() != null) {
                userId = coachProfile!!.userId
                memberId = coachProfile!!.memberId
            } else {
                userId = userDetails.userId.toLong();
            }

            // The image field takes the uploaded filename if there is one, otherwise the current
            // profileImageUrl.
            val profile = CoachProfile(
                userId,
                memberId,
                view.getFirstName(),
                view.getLastName(),
                view.getJobTitle(),
                profileImageFilename ?: profileImageUrl,
                userDetails.gender,
                view.getDescription(),
                view.getCompany(),
                view.getEmail(),
                view.getWebsite(),
                "",
                "",
                false,
                skills,
                products
            )

            // This is the same test as above, so it picks update exactly when the ids came from
            // coachProfile.
            val isUpdating = view.getCoachProfile() != null
            if (isUpdating) {
                presenterScope().launch {
                    try {

                        // If this throws, the steps below are skipped and showSaveError runs, so
                        // the screen stays open.
                        coachProfileRemoteInteractor.updateCoachProfile(profile)

                        val intent = Intent()
                        // The calling screen gets the saved profile back under
                        // EXTRA_COACH_PROFILE.
                        intent.putExtra(EXTRA_COACH_PROFILE, profile)
                        view.finishWithResult(intent)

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

                        // After a create, the editor closes and the new profile opens, with no
                        // result intent.
                        navigator.openProfessionalProfile(profile, false, null, arrayListOf())
                    } catch (exception: Throwable) {
                        showSaveError()
                    }
                }
            }
        }
    }

    // Clears the loading dialog and leaves the form as it was, so the user can save again.
    private fun showSaveError() {
        view.hideLoadingDialog()
        view.showMessage(resourceRetriever.getString(R.string.alert_cant_save))
    }

    // Fulfils ImagePickerController.ActivityStarter by passing the request to the view, whose
    // result must then reach onActivityResult.
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    // Keeps the Calendar for save and shows it as text in the view's own DateFormat.
    fun setDate(calendar: Calendar) {
        birthDate = calendar
        val date: String = view.getDateFormat().format(calendar.time)
        view.setDate(date)
    }

    /** Called before the form is filled from the profile or the user's details. */
    fun prepare() {
        view.hideKeyboard()
    }

    fun pickImage() {
        view.showPickerOptions()
    }

    // Each result gets a fresh listener bound to this presenter, which uploads any loaded image.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imagePickerController.onActivityResult(requestCode, resultCode, data, ProfessionalProfileImageListener(this))
    }

    /** A new product starts with an empty name, no price and the primary club's currency sign. */
    fun addProduct() {
        // Lets the dialog's result be treated as an addition rather than an edit.
        isAddingProduct = true
        // The currency sign is read from the app preferences under "primary_club.currency_sign".
        view.showAddProductDialog(CoachProfileProduct("", null, VelratoAppBase.prefs.getString("primary_club.currency_sign")))
    }

    // Contract the editor screen implements. Getters return the current field text, and the show
    // and set methods drive what the user sees.
    interface View {
        fun getFirstName(): String
        fun setFirstName(firstName: String)
        fun getLastName(): String
        fun setLastName(lastName: String)
        fun getJobTitle(): String
        fun setJobTitle(jobTitle: String)
        fun getDescription(): String
        fun setDescription(description: String?)
        fun setSkills(skills: ArrayList<String>)
        fun getDateFormat(): DateFormat
        fun setDate(newDate: String)
        fun hideKeyboard()
        fun getEmail(): String
        fun setEmail(email: String?)
        fun setCompany(company: String?)
        fun getCompany(): String
        fun setWebsite(website: String?)
        fun getWebsite(): String
        fun getCoachProfile(): CoachProfile?
        fun setProfileImage(profileImageUrl: String?)
        fun showProfileImageLoading()
        fun finish()
        fun showFirstNameError()
        fun showLastNameError()
        fun showJobTitleError()
        fun showEmailError()
        fun showDateError()
        fun showDescriptionError()
        fun clearSkills()
        fun finishWithResult(resultIntent: Intent)
        fun showMessage(message: String)
        fun showDatePicker(initialDate: Calendar, maxDate: Timestamp)
        fun focusJobTitle()
        fun showPickerOptions()
        fun showLoadingDialog(message: String)
        fun hideLoadingDialog()
        fun showAddProductDialog(product: CoachProfileProduct)
        fun addProductView(product: CoachProfileProduct)
        fun removeProductView(index: Int)
        fun resetProductViews()
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    companion object {
        /**
         * Intent extra key under which save returns the updated profile to the caller.
         */
        const val EXTRA_COACH_PROFILE = "extra_coach_profile"
    }

    val subscriptions = CompositeSubscription()

}
