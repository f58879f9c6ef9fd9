/*
 * Reads the post's type, id and optional JSON from the intent, builds PostDetailViewModel with the
 * injected dependencies, shows PostDetailScreen, and then loads the post, comments and likers in
 * that order. cameraImageUri is saved in onSaveInstanceState and restored in onCreate, so a camera
 * result for request 39 still finds its address after the activity is recreated. Gallery results
 * carry their own address in the result intent.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.comment.CommentRepository
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen.PostDetailScreen
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * One post with its comments and likers. It is opened with the post's type and remote id, and,
 * from a stream, with the stream item itself as JSON, which is shown while the rest loads.
 */
class PostDetailActivity : FitnessBaseActivity() {

    /**
     * Injector fills every one of these in onCreate. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var socialRepository: SocialUpdateApiRepository
    @Inject lateinit var commentRepository: CommentRepository
    @Inject lateinit var userRepository: UserCompactApiRepository
    @Inject lateinit var messageRepository: MessageApiRepository
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var reportPresenter: ReportPresenter
    @Inject lateinit var likersInteractor: StreamItemLikersInteractor
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var imageInteractor: FitnessImageInteractor
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var imageApiRepository: ImageApiRepository
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var pollApiRepository: PollApiRepository
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var networkDetector: NetworkDetector

    /** Where the camera writes the picture taken for a comment; read when request 39 returns. */
    var cameraImageUri: Uri? = null

    /**
     * Assigned in onCreate, which runs before any activity result is delivered to
     * onActivityResult.
     */
    lateinit var viewModel: PostDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any use of the lateinit fields below.
        Injector.activityComponent(this).inject(this)
        // Null on a fresh start. After recreation, it is the address stored by
        // onSaveInstanceState.
        cameraImageUri = savedInstanceState?.getParcelable(STATE_CAMERA_IMAGE_URI)

        // A missing extra, or one of another type, falls back to SOCIAL_UPDATE.
        val type = intent.getSerializableExtra(EXTRA_ENTITY_TYPE) as? StreamItem.Type ?: StreamItem.Type.SOCIAL_UPDATE
        // Gives 0 when the extra is absent.
        val remoteId = intent.getIntExtra(EXTRA_ENTITY_ID, 0)
        // Null when there is no JSON extra. Malformed JSON makes Gson throw here.
        val streamItem = intent.getStringExtra(EXTRA_ENTITY_JSON)?.let { Gson().fromJson(it, StreamItem::class.java) }

        // The activity itself is passed as one of the dependencies, and the initial state carries
        // the id, the type and the possibly null stream item.
        viewModel = PostDetailViewModel(
            PostDetailState(remoteId = remoteId, type = type, streamItem = streamItem),
            socialRepository,
            commentRepository,
            userRepository,
            reportPresenter,
            messageRepository,
            likersInteractor,
            externalActionHandler,
            imageApiRepository,
            this,
            navigator,
            userDetails,
            baseApiClient,
            networkDetector,
        )
        setContent {
            FitnessMaterialTheme {
                // Besides the view model, the screen gets the helpers it uses directly, including
                // imageInteractor and permissionRequester for taking pictures.
                PostDetailScreen(
                    viewModel,
                    imageLoader,
                    deeplinkHandler,
                    imageInteractor,
                    permissionRequester,
                    durationFormatter,
                    userDetails,
                    dateFormatter,
                    pollApiRepository,
                )
            }
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed, so loads still
        // running then are dropped. The three calls run one after another, in this order.
        lifecycleScope.launch {
            viewModel.loadPost(streamItem, remoteId, type)
            viewModel.loadComments()
            viewModel.loadLikers()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera's target address across recreation, which can happen while the camera
        // app is in front.
        outState.putParcelable(STATE_CAMERA_IMAGE_URI, cameraImageUri)
    }

    /** A picture taken with the camera (39) or picked from the gallery (40) is added to the comment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results add nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The camera wrote to the address kept in cameraImageUri, so that address is used
            // instead of the result intent.
            REQUEST_CODE_CAMERA -> viewModel.addImage(cameraImageUri)
            // The gallery's result intent holds the picked picture's address, and a null intent
            // gives null.
            REQUEST_CODE_GALLERY -> viewModel.addImage(data?.data)
        }
    }

    companion object {
        const val EXTRA_ENTITY_TYPE = "extra_entity_type"
        const val EXTRA_ENTITY_ID = "extra_entity_id"
        const val EXTRA_ENTITY_JSON = "extra_entity_json"
        /**
         * onActivityResult tells camera results from gallery results only by these two codes, and
         * ignores any other code.
         */
        private const val REQUEST_CODE_CAMERA = 39
        private const val REQUEST_CODE_GALLERY = 40
        /**
         * Bundle key for cameraImageUri, shared by onSaveInstanceState and onCreate.
         */
        private const val STATE_CAMERA_IMAGE_URI = "state_camera_image_uri"
    }
}
