package velrato.android.features.ai_workout_generator.screen.chat.model

import android.content.Context
import android.os.CountDownTimer

import androidx.lifecycle.LifecycleCoroutineScope

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.WebSocket

import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.hapticfeedback.HapticFeedbackManager
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.domain.AiServiceConnectionException
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.domain.ValidationException
import velrato.android.features.ai_workout_generator.domain.WorkoutParsingException
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutRequest
import velrato.android.features.ai_workout_generator.navigation.IAiWorkoutNavigator
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.logging.Logger

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel to manage the state of the AI Workout Chat Screen.
 */
class AiWorkoutChatViewModel(
    initialState: AiWorkoutChatState,
    private val context: Context,
    private val equipmentItemRepository: ActivityFilterEquipmentItemRepository,
    private val workoutGeneratorInteractor: AiWorkoutGeneratorInteractor,
    private val userDetails: UserDetails,
    private val navigator: IAiWorkoutNavigator,
    private val networkDetector: NetworkDetector,
    private val lifecycle: LifecycleCoroutineScope,
    private val audioPlayer: AiWorkoutAudioPlayer,
    private val analyticsInteractor: AnalyticsInteractor,
): BaseViewModel<AiWorkoutChatState>(MutableStateFlow(initialState)) {

    /**
     * Sends an analytics event with the specified AnalyticsEvent.
     *
     * @param query user query text
     * @param analyticsEvent the event to be tracked (e.g., ACTION_AI_WORKOUT_REQUESTED)
     */
    private fun sendAnalyticsEvent(query: String, analyticsEvent: AnalyticsEvent) {
        val analyticsParameterBuilder = AnalyticsParameterBuilder(null).apply {
            // The content type is the selected activity type id as text.
            add(AnalyticsParameterEvent.CONTENT_TYPE, state.value.selectedActivityType.id.toString())
            add(
                AnalyticsParameterEvent.SEARCH_QUERY,
                query.take(100)
            )
            // The equipment keys are sent comma-separated, for example "dumbbells,kettlebell". No
            // selection gives an empty string.
            add(AnalyticsParameterEvent.FILTER, state.value.selectedEquipment.joinToString(",") { it.key})
        }
        analyticsInteractor.logEvent(
            analyticsEvent,
            analyticsParameterBuilder
        )
    }

    var suggestionCountdown: CountDownTimer? = null

    /**
     * The dialog that the chat screen should currently be showing.
     */
    enum class DialogState {
        NONE,
        NETWORK_REQUIRED_BLOCKING,
        NETWORK_REQUIRED_NON_BLOCKING,
        AI_CONNECTION_ERROR
    }

    /**
     * The bottom sheet that the chat screen should currently be showing.
     */
    enum class BottomSheetState {
        NONE,
        DIFFICULTY
    }

    /**
     * Shows the specified bottom sheet.
     */
    fun showBottomSheet(
        bottomSheetState: BottomSheetState,
        isExpandable: Boolean = false
        ) {
        setState(
            state.value.copy(
                bottomSheetState = bottomSheetState,
                showBottomSheet = true,
                expandBottomSheetOnOpen = isExpandable
            )
        )
    }

    /**
     * Triggers the specified dialog.
     */
    fun showDialog(dialogState: DialogState) {
        // showDialog also clears the loading and in-progress flags, so showing a dialog always
        // ends the visible request state.
        val updatedMessages = state.value.messages.toMutableList()
        setState(
            state.value.copy(
                isDialogVisible = true,
                isLoadingState = false,
                isRequestInProgress = false,
                messages = updatedMessages,
                dialogState = dialogState
            )
        )
    }

    /**
     * Hides the currently visible bottom sheet.
     */
    fun hideBottomSheet() {
        setState(
            state.value.copy(
                bottomSheetState = BottomSheetState.NONE,
                showBottomSheet = false,
                expandBottomSheetOnOpen = false
            )
        )
    }

    /**
     * Dismisses the current dialog, if any.
     */
    fun dismissDialog() {
        setState(
            state.value.copy(
                dialogState = DialogState.NONE
            )
        )
    }

    /**
     * Loads the list of equipment used by activities and save them to the state.
     */
    suspend fun loadEquipmentFilterOptions() {
        // Only these equipment keys are offered in the filter
        val strengthSessionEquipmentKeys = listOf(
            WITHOUT_EQUIPMENT,
            SANDBAG,
            DUMBBELLS,
            GYM_EQUIPMENT,
            CARDIO,
            KETTLEBELL,
            ELASTICS,
            BARBELL,
            RESISTANCE_BAND,
            BOSU,
            PULLEY,
            MEDICINE_BALL,
            EXERCISE_BALL,
        )

        val equipmentItemsToShow = equipmentItemRepository.findEquipmentList(
            ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION)
        ).filter { it.key in strengthSessionEquipmentKeys }

        // MULTIPLE allows several equipment items to be selected at once. R.string.all_equipment
        // labels the option covering all of them.
        val equipmentFilterSetup = EquipmentFilterSetup(
            EquipmentFilterSetup.SelectionType.MULTIPLE,
            equipmentItemsToShow,
            R.string.all_equipment
        )

        // Save the loaded equipment items to the state.
        setState(state.value.copy(equipmentFilterSetup = equipmentFilterSetup))
    }

    /**
     * Sends a request to the AI Workout Generator service.
     * Handles showing status messages, executing the request,
     * and updating the UI based on the result.
     *
     * @param query user request text
     */
    suspend fun sendAiWorkoutRequest(query: String) {
        // Add user query to messages to display in chat UI
        val currentList = state.value.messages.toMutableList()
        currentList.add(
            AiChatMessage(
                messageText = query,
                isUserMessage = true,
                dateTime = Timestamp.Factory.now()
            )
        )

        // The sent feedback plays when the user message is queued, before the loading state is
        // set.
        playMessageFeedback(isUserMessage = true)

        // Reset flags for a new request and trigger loading dialog
        setState(
            state.value.copy(
                isDialogVisible = false,
                isRequestInProgress = true,
                isLoadingState = true,
                messages = currentList,
                hasRequestFailed = false,
                lastUserQuery = null
            )
        )

        // Start analytics event for request started
        sendAnalyticsEvent(query, AnalyticsEvent.ACTION_AI_WORKOUT_REQUESTED)

        // The socket work and the request run on the IO dispatcher. The ticker and result handling
        // run in the same scope.
        withContext(Dispatchers.IO) {
            try {
                val socketChannel = workoutGeneratorInteractor.openConnection()
                socketChannel.consumeEach { event ->
                    when (event) {
                        is WebSocket.Event.OnConnectionOpened<*> -> {
                            // This is written inside apiJob and read only after awaitAll. The read
                            // therefore sees the API result, or null when executeAiWorkoutRequest
                            // caught an error.
                            var resultWorkout: PlanDefinition? = null

                            // Parallel tasks: one for the API call, one for the UI ticker
                            val apiJob = async {
                                // executeAiWorkoutRequest never throws to this point, because it
                                // catches every Exception and returns null.
                                resultWorkout = executeAiWorkoutRequest(query = query)
                            }

                            // This task shows a status message after 4 seconds
                            val tickerJob = async {
                                val otherMessage = listOf(
                                    R.string.ai_workout_chat_thinking_in_process_of_generating_workout_message,
                                    R.string.ai_workout_chat_create_velrato_workout_description,
                                    R.string.ai_workout_chat_thanks_for_waiting_message
                                ).random()

                                // suggestionFlag is true so this status message is discarded if
                                // the request fails while the typing indicator is showing.
                                addCoachResponse(context.getString(otherMessage), 4000, true)

                                // addCoachResponse has already waited 4000 ms at this point. If
                                // executeAiWorkoutRequest set hasRequestFailed during that wait,
                                // the status message was dropped, and the loading flag is not
                                // raised again here.
                                if (state.value.hasRequestFailed) return@async

                                delay(1000)
                                setState(
                                    state.value.copy(
                                        isLoadingState = true
                                    )
                                )
                            }

                            // Wait for both the API call and the ticker to finish
                            awaitAll(apiJob, tickerJob)

                            // After waiting, process the final result
                            resultWorkout?.let { planDefinition ->
                                // show randomized coach message feedback
                                val successMessage = listOf(
                                    R.string.ai_workout_chat_success_here_is_your_workout_message,
                                    R.string.ai_workout_chat_success_created_new_workout_message,
                                    R.string.ai_workout_chat_success_generating_new_workout
                                ).random()

                                addCoachResponse(context.getString(successMessage), 2000, false)

                                // This matches the 2000 ms typing delay above, so the success
                                // message stays visible for a moment before the screen navigates
                                // away.
                                delay(2000)

                                val updatedMessages = state.value.messages.toMutableList()
                                setState(
                                    state.value.copy(
                                        isLoadingState = false,
                                        isRequestInProgress = false,
                                        messages = updatedMessages,
                                        lastUserQuery = query
                                    )
                                )

                                sendAnalyticsEvent(query, AnalyticsEvent.ACTION_AI_WORKOUT_GENERATED)
                                // open the generated workout together with the user's input
                                planDefinition.id?.let {
                                    // Navigation happens only when the plan has an id. The
                                    // activity type and equipment are read from state at this
                                    // moment, not at the time of the request.
                                    navigator.sendUserInput(
                                        screenSource = it.toLong(),
                                        input = AiChatUserInput(
                                            prompt = query,
                                            selectedActivityType = state.value.selectedActivityType.id.toString(),
                                            selectedEquipment = state.value.selectedEquipment
                                        )
                                    )
                                }
                            }

                            // The loading flag is cleared whether or not a workout was produced,
                            // so no error path leaves the typing indicator on.
                            setState(
                                state.value.copy(
                                    isLoadingState = false
                                )
                            )
                            // After success or failure, the registry is told to stop with a
                            // graceful reason. This runs even when resultWorkout is null, because
                            // executeAiWorkoutRequest also stops it on errors.
                            workoutGeneratorInteractor.lifecycleRegistry?.onNext(
                                Lifecycle.State.Stopped.WithReason(
                                    ShutdownReason.GRACEFUL
                                )
                            )
                        }

                        is WebSocket.Event.OnConnectionClosed -> {
                            // A closed connection is only logged. The state is not changed here.
                            Logger.log(Exception("connection closed - ${event.shutdownReason.reason}"))
                        }

                        is WebSocket.Event.OnConnectionFailed -> {
                            // A failed socket connection only shows the non-blocking network
                            // dialog. No request is sent, and hasRequestFailed is not set.
                            showDialog(DialogState.NETWORK_REQUIRED_NON_BLOCKING)
                            Logger.log(Exception("connection failed - ${event.throwable.message}"))
                        }

                        else -> {
                            // Other events are not handled here
                        }
                    }
                }
            } catch (e: Exception) {
                // Request errors are handled in executeAiWorkoutRequest.
                Logger.log(e)
            }
        }
    }

    /**
     * Shows the coach response for initial set up
     */
    suspend fun showInitialCoachMessage() {
        val initialCoachMessage = listOf(
            R.string.ai_workout_chat_initial_coach_message,
            R.string.ai_workout_chat_initial_coach_message2,
            R.string.ai_workout_chat_initial_coach_message3
        ).random()

        // The user's name is passed as the format argument of the chosen greeting string.
        addCoachResponse(context.getString(initialCoachMessage, userDetails.getUserName()), 2000, false)

        playMessageFeedback(isUserMessage = false)

        // The inactivity countdown starts only after the greeting has been shown.
        startSuggestionCountdown()
    }

    /**
     * Starts countdown ticker to show suggestion message after inactivity
     */
    fun startSuggestionCountdown() {
        // This is used as the tick interval. It equals the timer's total 6000 ms.
        val countdownInterval = 6000L

        // Stop any previous countdown before creating a new one
        setState(
            state.value.copy(
                suggestionCountDown = false
            )
        )

        // Any running countdown is cancelled before the timer is started again. Each call
        // therefore restarts the full 6000 ms wait instead of adding a second timer.
        suggestionCountdown?.cancel()

        // The timer is created once and reused. Later calls only restart it, so onFinish keeps
        // reading the current state when it fires.
        if (suggestionCountdown == null) {
            // The interval equals the total duration, so onTick does no useful work. Only onFinish
            // matters, after 6000 ms of inactivity.
            suggestionCountdown = object : CountDownTimer(6000L, countdownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // No suggestion is shown if the suggestionCountDown flag was set, or if a
                    // dialog is open when the timer ends.
                    if (!state.value.suggestionCountDown && !state.value.isDialogVisible) {
                        lifecycle.launch {
                            showSuggestionMessage()
                        }
                    }
                }
            }.start()
        } else {
            suggestionCountdown?.start()
        }
    }

    /**
     * Presents a suggestion message to the user.
     */
    suspend fun showSuggestionMessage() {
        setState(
            state.value.copy(
                isLoadingState = true
            )
        )
        // This simulates the coach typing for 2000 ms before the suggestion appears.
        delay(1000 * 2)

        // Skip the suggestion if the flag was set while waiting
        if (state.value.suggestionCountDown) {
            setState(
                state.value.copy(
                    isLoadingState = false
                )
            )
            return
        }

        val updatedMessages = state.value.messages.toMutableList()

        // Create the Suggestion Chat Message
        val suggestionMessageTitleText = context.getString(R.string.ai_workout_chat_suggestions_message)
        // shuffled().take(3) picks three different suggestions out of the sixteen, in random
        // order.
        val suggestionMessageDescription = listOf(
            R.string.ai_workout_chat_suggestions_outdoor_description,
            R.string.ai_workout_chat_suggestions_heavy_weight_description,
            R.string.ai_workout_chat_suggestions_equipment_free_description,
            R.string.ai_workout_chat_suggestions_work_out_at_home_description,
            R.string.ai_workout_chat_suggestions_5k_timed_running_description,
            R.string.ai_workout_chat_suggestions_5k_hiit_indoor_rowing_description,
            R.string.ai_workout_chat_suggestions_trail_run_description,
            R.string.ai_workout_chat_suggestions_outdoor_runs_description,
            R.string.ai_workout_chat_suggestions_endurance_training_description,
            R.string.ai_workout_chat_suggestions_HIIT_pool_swimming_description,
            R.string.ai_workout_chat_suggestions_low_impact_cycling_workout_description,
            R.string.ai_workout_chat_suggestions_build_strength_and_burn_calories_description,
            R.string.ai_workout_chat_suggestions_65lbs_no_gym_description,
            R.string.ai_workout_chat_suggestions_power_hiking_challenge_description,
            R.string.ai_workout_chat_suggestions_leg_endurance_workout_description,
            R.string.ai_workout_chat_suggestions_resistance_band_lower_body_workout_description
        ).shuffled().take(3) // Shuffle and take the first 3 items

        // Start building the message string
        val message = buildString {
            // The result is the title, a blank line, then one bullet line per suggestion. For
            // three suggestions that is "title\n\n • a\n • b\n • c".
            append(suggestionMessageTitleText)
            append("\n")

            suggestionMessageDescription.forEach {
                val suggestionText = context.getString(it)
                append("\n • $suggestionText")
            }
        }

        updatedMessages.add(
            AiChatMessage(
                messageText = message,
                isUserMessage = false,
                dateTime = Timestamp.Factory.now()
            )
        )

        playMessageFeedback(isUserMessage = false)
        // hasShownSuggestion is set only after a suggestion message has actually been added.
        setState(
            state.value.copy(
                    messages = updatedMessages,
                    isLoadingState = false,
                    hasShownSuggestion = true
            )
        )
    }

    /**
     * Executes the AI workout generation request and state management
     *
     * @return [PlanDefinition] The generated workout, or null if an error occurred.
     */
    private suspend fun executeAiWorkoutRequest(query: String): PlanDefinition? {
        return try {
            val userRequest = WorkoutRequest(
                prompt = query,
                activityLevel = state.value.difficulty.id,
                gender = userDetails.getGender().initial,
                birthYear = userDetails.getBirthday().take(4).toIntOrNull() ?: 0,
                weight = userDetails.getWeight().getValue().roundToInt(),
                selectedActivityType = state.value.selectedActivityType.id,
                selectedEquipment = state.value.selectedEquipment.map { it.key }
            )

            // Call the API
            workoutGeneratorInteractor.requestWorkout(userRequest)
        } catch (e: Exception) {
            // This is set before any dialog or message, so a ticker that is still waiting in
            // addCoachResponse sees the failure and drops its status message.
            setState(
                state.value.copy(
                    hasRequestFailed = true
                )
            )

            Logger.log(e)

            // Show appropriate dialog based on the exception type
            when (e) {
                is WorkoutParsingException -> {
                    val errorMessage = context.getString(R.string.ai_workout_chat_error_message)
                    // A zero delay adds the error message immediately while still going through
                    // the typing-state updates.
                    addCoachResponse(errorMessage, 0L, false)
                    setState(
                        state.value.copy(
                            isRequestInProgress = false
                        )
                    )
                }

                is AiServiceConnectionException -> {
                    showDialog(DialogState.AI_CONNECTION_ERROR)
                }

                is ValidationException -> {
                    // Validation errors are shown as a connection error
                    showDialog(DialogState.AI_CONNECTION_ERROR)
                }

                else -> {
                    // For other errors (like network or unknown), check connection status first
                    if (!networkDetector.isConnected()) {
                        showDialog(DialogState.NETWORK_REQUIRED_NON_BLOCKING)
                    } else {
                        // Reset the loading state
                        setState(
                            state.value.copy(
                                isRequestInProgress = false,
                                isLoadingState = false
                            )
                        )
                    }
                }
            }

            // The socket lifecycle is stopped with a graceful reason on every failure path. The
            // success path in sendAiWorkoutRequest does the same.
            workoutGeneratorInteractor.lifecycleRegistry?.onNext(
                Lifecycle.State.Stopped.WithReason(
                    ShutdownReason.GRACEFUL
                )
            )
            // A null result makes the OnConnectionOpened branch skip the success message and
            // navigation. It only clears the loading flag and stops the lifecycle.
            null
        }
    }

    /**
     * Updates the state to show the coach is typing, waits, then adds the final message.
     *  @param messageText text of the message to display.
     *  @param suggestionFlag when true, the message is dropped if the request failed while waiting
     */
    suspend fun addCoachResponse(messageText: String, duration: Long, suggestionFlag: Boolean) {
        setState(
            state.value.copy(
                isLoadingState = true
            )
        )

        // Simulate the time it takes for the coach to generate a response
        delay(duration)

        // If the request failed while waiting, don't add this message
        if (suggestionFlag && state.value.hasRequestFailed) {
            setState(
                state.value.copy(
                    isLoadingState = false,
                    hasRequestFailed = false
                )
            )
            return
        }

        // Add the final message to the list
        val newMessage = AiChatMessage(
            messageText = messageText,
            isUserMessage = false,
            dateTime = Timestamp.Factory.now()
        )

        // A new list is built with the message appended, so earlier state snapshots keep their old
        // list.
        setState(
            state.value.copy(
                isLoadingState = false,
                messages = state.value.messages + newMessage
            )
        )
        playMessageFeedback(isUserMessage = false)

    }

    /**
     * Plays a haptic vibration and a sound for a sent or received message
     *
     * @param isUserMessage boolean used to play message sent audio only when its a user message
     */
    fun playMessageFeedback(isUserMessage: Boolean) {
        HapticFeedbackManager.vibrate(context)
        if (isUserMessage) {
            // The sent and received sounds are loaded from these asset paths.
            audioPlayer.play(audioPlayer.player, "audio/message_sent.wav")
        } else {
            audioPlayer.play(audioPlayer.player, "audio/message_received.wav")
        }
    }

    companion object {
        private const val WITHOUT_EQUIPMENT = "without_equipment"
        private const val SANDBAG = "sandbag"
        private const val DUMBBELLS = "dumbbells"
        private const val GYM_EQUIPMENT = "gym_equipment"
        private const val CARDIO = "cardio"
        private const val KETTLEBELL = "kettlebell"
        private const val ELASTICS = "elastics"
        private const val BARBELL = "barbell"
        private const val RESISTANCE_BAND = "resistance_band"
        private const val BOSU = "bosu"
        private const val PULLEY = "pulley"
        private const val MEDICINE_BALL = "medicine_ball"
        private const val EXERCISE_BALL = "exercise_ball"
    }
}
