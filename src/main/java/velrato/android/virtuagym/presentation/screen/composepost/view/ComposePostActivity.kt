/*
 * Hosts the post composer. onCreate reads images, post option, recipient and staff status from the
 * launching Intent into a ComposePostState, builds a ComposePostViewModel around that state and
 * shows ComposePostScreen. Results from the recipient search, the camera and the gallery come back
 * through onActivityResult. That method either copies the view model's current state with new
 * recipient fields or hands an image Uri to addImage. pendingImageUri is the only state the
 * activity keeps itself, and it goes through the saved-instance Bundle so a camera result can
 * still find its Uri after the activity is recreated.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import com.google.gson.Gson
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostStateProvider
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import javax.inject.Inject

public class ComposePostActivity : FitnessBaseActivity() {
  /**
   * The camera branch of onActivityResult reads this Uri. When it is null, a camera result adds
   * nothing. It is saved and restored under STATE_PENDING_IMAGE_URI.
   */
  var pendingImageUri: Uri? = null

  @Inject
  public lateinit var imageApiRepository: ImageApiRepository

  @Inject
  public lateinit var imageLoader: ImageLoader

  @Inject
  public lateinit var permissionRequester: PermissionRequester

  @Inject
  public lateinit var imageInteractor: FitnessImageInteractor

  @Inject
  public lateinit var clubFeatures: ClubFeatures

  @Inject
  public lateinit var postExternalActionHandler: ExternalActionHandler

  @Inject
  public lateinit var postNavigator: Navigator

  @Inject
  public lateinit var composePostStateProvider: ComposePostStateProvider

  @Inject
  public lateinit var analyticsInteractor: AnalyticsInteractor

  @Inject
  public lateinit var messageApiRepository: MessageApiRepository

  @Inject
  public lateinit var baseApiClient: BaseApiClient

  /**
   * Created in onCreate from the state built out of the Intent. onActivityResult later changes it
   * only through setState and addImage.
   */
  lateinit var viewModel: ComposePostViewModel

  /**
   * Dispatches on requestCode. Other request codes leave the state unchanged. So do recipient
   * results with a null Intent or with a result code other than 601 or 602.
   */
  protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 8) {
      // A recipient (friend or group) was selected
      if (data != null) {
        if (resultCode == 601) {
          // Select friend result code
          val selectedObject = Gson()
              .fromJson(data.getStringExtra("extra_social_search_item"), UserCompact::class.java)
          val viewModel = this.viewModel
          if (selectedObject != null) {
            // A picked friend is never a group, so staff status is forced to false and
            // images are not allowed, matching the POST_TO_MY_FRIEND rule in onCreate.
            viewModel.setState(
                viewModel.state.value.copy(
                    postOption = ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND,
                    postRecipientName = selectedObject.name,
                    postRecipientId = selectedObject.id,
                    isStaffMemberOfSelectedGroup = false,
                    canUserPostImage = false,
                    hasTargetAudienceChanged = true
                )
            )
          }
        } else if (resultCode == 602) {
          // Select group result code
          val selectedObject = Gson()
              .fromJson(data.getStringExtra("extra_social_search_item"), SearchGroupsItem::class.java)
          val viewModel = this.viewModel
          if (selectedObject != null) {
            // Staff status is found by matching the group's club id, as a Long, against the staff
            // club ids; a null club id never matches.
            val clubIds = viewModel.userDetails.getStaffClubIds()
            val clubId = selectedObject.clubId?.toLong()
            val isUserStaffOfSelectedGroup = clubIds.contains(clubId)
            viewModel.setState(
                viewModel.state.value.copy(
                    postOption = ComposePostState.ComposePostOptions.POST_IN_A_GROUP,
                    postRecipientName = selectedObject.name,
                    postRecipientId = selectedObject.id,
                    isStaffMemberOfSelectedGroup = isUserStaffOfSelectedGroup,
                    canUserPostImage = true,
                    hasTargetAudienceChanged = true
                )
            )
          }
        }
      }
    } else if (requestCode == 39) {
      // A picture was taken with the camera
      val pendingImage = this.pendingImageUri
      // A pending Uri is required. Any result code except RESULT_CANCELED counts as a taken
      // picture, not only RESULT_OK.
      if (pendingImage != null && resultCode != Activity.RESULT_CANCELED) {
        // If addImage throws, the error is shown as a long toast and logged instead of crashing
        // the result callback.
        try {
          this.viewModel.addImage(pendingImage)
        } catch (e: Exception) {
          Toast.makeText(this, resources.getString(R.string.take_picture_error), Toast.LENGTH_LONG)
              .show()
          Logger.log(e)
        }
      }
    } else if (requestCode == 40 && data != null) {
      // An image was selected from the gallery.
      val imageUri = data.data
      // This branch requires only a non-null result Intent and does not check the result code.
      this.viewModel.addImage(imageUri)
    }
  }

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Restored before anything else so a camera result delivered after recreation still finds its
    // Uri. It is null on a first launch.
    this.pendingImageUri = savedInstanceState?.getParcelable(STATE_PENDING_IMAGE_URI)
    // Must come before any injected field is read below. composePostStateProvider and the
    // repositories are lateinit until this call.
    Injector.getActivityComponent(this)
        .inject(this)
    val stateProvider = this.composePostStateProvider
    val selectedImages = ArrayList<Uri>()
    // On API 33 and above the typed getParcelableExtra and getSerializableExtra overloads are
    // used, and older versions use the untyped ones. Each extra is read the same way in both
    // branches.
    val sdk = Build.VERSION.SDK_INT
    var imageUri: Uri?
    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
      imageUri = intent.getParcelableExtra("extra_image", Uri::class.java)
    } else {
      imageUri = intent.getParcelableExtra<Uri>("extra_image")
    }

    // At most two images start the list, in this order: the extra_image Uri, then a shared stream
    // Uri.
    if (imageUri != null) {
      selectedImages.add(imageUri)
    }

    val type = intent.type
    var imageFromIntentSend: Uri?
    if (intent.action == "android.intent.action.SEND" && type != null && type.startsWith("image/", false)) {
      if (sdk >= Build.VERSION_CODES.TIRAMISU) {
        imageFromIntentSend = intent.getParcelableExtra("android.intent.extra.STREAM", Uri::class.java)
      } else {
        imageFromIntentSend = intent.getParcelableExtra<Uri>("android.intent.extra.STREAM")
      }
    } else {
      imageFromIntentSend = null
    }

    if (imageFromIntentSend != null) {
      selectedImages.add(imageFromIntentSend)
    }

    var postOption: ComposePostState.ComposePostOptions?
    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
      postOption = intent.getSerializableExtra("extra_type", ComposePostState.ComposePostOptions::class.java)
    } else {
      postOption = intent.getSerializableExtra("extra_type") as ComposePostState.ComposePostOptions?
    }

    val extraName = intent.getStringExtra("extra_name")
    // A missing club id reads as 0 and becomes 0L. That value is looked up in the staff club ids
    // like any other.
    val currentClubId = intent.getIntExtra("extra_group_club_id", 0).toLong()
    val isUserStaffOfSelectedGroup = stateProvider.userDetails.getStaffClubIds()
        .contains(currentClubId)
    var recipientId = intent.getIntExtra("extra_id", 0)
    // 0 means no recipient id was passed, so the user's own id becomes the recipient.
    if (recipientId == 0) {
      recipientId = stateProvider.userDetails.getUserId()
    }

    var hasRecipient: Boolean
    // Only POST_TO_MY_FRIEND turns images off at start. A null option, which later defaults to
    // POST_ON_MY_TIMELINE, leaves images allowed, as does POST_IN_A_GROUP.
    if (postOption != ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND) {
      hasRecipient = true
    } else {
      hasRecipient = false
    }

    val isFromCommunityTab = intent.getBooleanExtra("extra_is_from_community_tab", false)
    // Only a post started from the community tab may change its target audience.
    val state = ComposePostState.DEFAULT.copy(
        images = selectedImages,
        postOption = postOption ?: ComposePostState.ComposePostOptions.POST_ON_MY_TIMELINE,
        postRecipientName = extraName,
        postRecipientId = recipientId,
        isStaffMemberOfSelectedGroup = isUserStaffOfSelectedGroup,
        isFromCommunityTab = isFromCommunityTab,
        canUserPostImage = hasRecipient,
        canUserChangeTargetAudience = isFromCommunityTab
    )
    this.viewModel = ComposePostViewModel(
        state,
        this.postNavigator,
        this.postExternalActionHandler,
        this.userDetails,
        this.clubFeatures,
        this.imageApiRepository,
        this,
        this.analyticsInteractor,
        this.messageApiRepository,
        this.baseApiClient
    )
    // ComposePostScreen receives the view model built just above, so this call has to follow its
    // construction.
    setContent {
      FitnessMaterialTheme {
        ComposePostScreen(viewModel, imageLoader, imageInteractor, permissionRequester)
      }
    }
  }

  protected override fun onResume() {
    super.onResume()
    // Runs on every resume, so returning from the recipient search, camera or gallery records the
    // screen again.
    analyticsInteractor.trackScreen(AnalyticsScreen.COMPOSE_POST)
  }

  protected override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Pairs with the restore at the top of onCreate, and a null Uri is stored as null.
    outState.putParcelable(STATE_PENDING_IMAGE_URI, this.pendingImageUri)
  }

  public companion object {
    private const val STATE_PENDING_IMAGE_URI = "state_pending_image_uri"
  }
}
