/*
 * Exercises AiWorkoutChatViewModel with real collaborators built on the Robolectric application.
 * One test sends a request while a local MockWebServer answers 503 after 300 ms, and polls until
 * the non-blocking network dialog shows. It then stops the interactor's Scarlet lifecycle, the
 * request and the server. The other tests set state directly and call addCoachResponse and
 * showDialog to check which coach messages are kept, and in what order. Each model receives the
 * lifecycleScope of an owner held in RESUMED, along with the shared interactor.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.tinder.scarlet.ShutdownReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.injection.NoOpAiWorkoutNavigator
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.DialogState
import velrato.android.virtuagym.testdata.startOn
import java.util.concurrent.TimeUnit

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class AiWorkoutChatTestApp : VelratoAppBase()

/** The AI coach chat: a request to the AI service, and the coach's answers around a failure. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AiWorkoutChatTestApp::class)
class AiWorkoutChatViewModelTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One interactor is shared by each model in a test. Its context and credentials provider are
     * set after construction, and its lifecycleRegistry is read after the request.
     */
    private val interactor = AiWorkoutGeneratorInteractor().apply {
        context = this@AiWorkoutChatViewModelTest.context
        userCredentialsProvider = UserCredentialsProvider()
    }
    private val owner = object : LifecycleOwner {
        // Moved straight to RESUMED and never lowered, so owner.lifecycleScope stays active for
        // the whole test.
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    // The device's media player plays the chat's sounds.
    @Before
    fun knownSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }

    /**
     * A fresh model on each call: not loading at the start, with a no-op navigator and an audio
     * player that reads the application's assets.
     */
    private fun viewModel() = AiWorkoutChatViewModel(
        AiWorkoutChatState(isLoadingState = false),
        context,
        ActivityFilterEquipmentItemRepository(),
        interactor,
        UserDetails(),
        NoOpAiWorkoutNavigator(),
        NetworkDetector(),
        owner.lifecycleScope,
        AiWorkoutAudioPlayer().apply { assetManager = context.assets },
        AnalyticsInteractor(),
    )

    @Test
    fun aRequestWithoutAReachableServiceShowsTheMessageAndTheNetworkDialog() = runBlocking {
        // The service address (R.string.ai_workout_service_url) is this machine, whose server refuses the socket
        // a moment later: Scarlet listens to a socket only once it has opened it, so a refusal at once may go unseen.
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(503).setHeadersDelay(300, TimeUnit.MILLISECONDS)); startOn(8080) }
        val model = viewModel()
        // Launched on Dispatchers.IO so that runBlocking's thread, which is the main looper's
        // thread, stays free to idle that looper in the loop below.
        val request = launch(Dispatchers.IO) { model.sendAiWorkoutRequest("a leg workout") }
        // Fails with TimeoutCancellationException if the non-blocking network dialog has not
        // appeared within 20 s.
        withTimeout(20_000) {
            while (model.state.value.dialogState != DialogState.NETWORK_REQUIRED_NON_BLOCKING) {
                // The socket's events may come through the main looper, which this test's thread runs.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                delay(50)
            }
        }
        // Pushes a graceful Stopped state into the interactor's Scarlet lifecycle, so the socket
        // is let go before the server shuts down; the ?. skips this step when no registry was
        // made.
        interactor.lifecycleRegistry?.onNext(com.tinder.scarlet.Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
        request.cancel()
        server.shutdown()

        val state = model.state.value
        // Only the member's own message is checked; coach messages are filtered out.
        assertEquals(listOf("a leg workout"), state.messages.filter { it.isUserMessage }.map { it.messageText })
        assertFalse(state.isRequestInProgress)
        assertFalse(state.isLoadingState)
        assertTrue(state.isDialogVisible)
    }

    @Test
    fun aStatusMessageIsDroppedOnceTheRequestFailedButAnAnswerIsKept() = runBlocking {
        val model = viewModel()
        // Marks the request as failed before any coach answer arrives.
        model.setState(model.state.value.copy(hasRequestFailed = true))

        // With suggestionFlag set to true, the text is dropped and hasRequestFailed is cleared.
        model.addCoachResponse("still thinking", 0, suggestionFlag = true)
        assertTrue(model.state.value.messages.isEmpty())
        assertFalse(model.state.value.hasRequestFailed)

        model.setState(model.state.value.copy(hasRequestFailed = true))
        // With suggestionFlag set to false, the answer is kept as the only message, not from the
        // user, and loading ends.
        model.addCoachResponse("here it is", 0, suggestionFlag = false)
        assertEquals(listOf("here it is"), model.state.value.messages.map { it.messageText })
        assertFalse(model.state.value.messages.single().isUserMessage)
        assertFalse(model.state.value.isLoadingState)
    }

    @Test
    fun aDialogKeepsTheChatInTheOrderItWasWritten() = runBlocking {
        val model = viewModel()
        model.addCoachResponse("hi there", 0, suggestionFlag = false)
        model.addCoachResponse("here it is", 0, suggestionFlag = false)

        // Opening a dialog must leave the messages as they were, in their order.
        model.showDialog(DialogState.AI_CONNECTION_ERROR)

        assertEquals(listOf("hi there", "here it is"), model.state.value.messages.map { it.messageText })
    }
}
