/*
 * Builds and hosts the Compose profile editor. onCreate restores a pending photo Uri, injects
 * dependencies, seeds an EditProfileState from stored user details and a cover URL kept in
 * preferences, creates the view model and sets the screen content. Image picker and camera results
 * arrive in onActivityResult and go to the view model as URL strings, which it applies to the
 * avatar or the cover. The pending camera Uri is written to and read from the saved instance
 * bundle so it outlives activity recreation.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor

import javax.inject.Inject
import velrato.android.virtuagym.R

class EditProfileActivity : BaseActivity() {

    companion object {
        /**
         * Request codes that let onActivityResult tell a gallery pick from a camera shot; the key
         * names the saved camera Uri in the state bundle.
         */
        private const val PICK_IMAGE = 40
        private const val TAKE_PHOTO = 39
        private const val STATE_PHOTO_URI = "state_photo_uri"
    }

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var userRequesterRepository: UserRequesterRepository

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    /**
     * Target of a camera shot, read when a TAKE_PHOTO result comes back; restored in onCreate, so
     * a result arriving after recreation can still find it.
     */
    var photoUri: Uri? = null

    lateinit var viewModel: EditProfileViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var imageInteractor: FitnessImageInteractor

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // viewModel is assigned near the end of onCreate; a result arriving before that is dropped
        // instead of throwing on an uninitialized lateinit.
        if (!::viewModel.isInitialized) return

        // Hand the obtained image Uri to the view model.
        if (requestCode == PICK_IMAGE && data != null) {
            viewModel.onImageUploaded(imageUrl = data.data.toString())
        } else if (requestCode == TAKE_PHOTO && photoUri != null && resultCode != 0) {
            // Reached only for a shot that was not cancelled (resultCode 0 is
            // Activity.RESULT_CANCELED) and has a known Uri; any exception while applying it
            // becomes a toast plus a logged exception instead of a crash.
            try {
                viewModel.onImageUploaded(imageUrl = photoUri.toString())
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.error_taking_picture),
                    Toast.LENGTH_LONG
                ).show()
                Logger.logException(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoUri = savedInstanceState?.getParcelable(STATE_PHOTO_URI)

        // Must run before any injected lateinit field below is read, or reading it would throw.
        Injector.getActivityComponent(activity = this).inject(activity = this)
        setSystemUI(systemUiDisplayOption = BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Avatar url in thumbnail size.
        val avatarUrl = imageLoader.getImageUrl(
            userDetails.getAvatarUrl(),
            ImageQualityPath.COMMUNITY_THUMB_220_220
        )

        // Cover image url in cover thumbnail size.
        val coverImageUrl: String = VelratoAppBase.prefs.getString("profile.coverimg", "")
        val profileCoverUrl = imageLoader.getImageUrl(
            coverImageUrl,
            ImageQualityPath.USER_PROFILE_COVER_THUMB_1000_250
        )

        // Only the names and the two image URLs come from the user; all other fields keep
        // EditProfileState.DEFAULT's values.
        val userProfileDataForEditProfile = EditProfileState.DEFAULT.copy(
            firstName = userDetails.getFirstName(),
            lastName = userDetails.getLastName(),
            userName = userDetails.getUserName(),
            avatarUrl = avatarUrl,
            profileCoverUrl = profileCoverUrl
        )

        // A fresh view model is built on each onCreate and holds this activity, which it finishes
        // after a successful save.
        viewModel = EditProfileViewModel(
            state = userProfileDataForEditProfile,
            userDetails = userDetails,
            navigator = navigator,
            externalActionHandler = externalActionHandler,
            userMapper = userMapper,
            userRequester = userRequesterRepository,
            activity = this,
            userProfileImageInteractor = userProfileImageInteractor,
        )

        setContent {
            FitnessMaterialTheme {
                EditProfileScreen(
                    viewModel = viewModel,
                    imageInteractor = imageInteractor,
                    permissionRequester = permissionRequester,
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the pending camera Uri so onCreate can restore it after recreation.
        outState.putParcelable(STATE_PHOTO_URI, photoUri)
    }
}
