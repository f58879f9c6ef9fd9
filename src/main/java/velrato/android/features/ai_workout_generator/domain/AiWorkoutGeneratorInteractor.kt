/*
 * Generates a workout plan through a websocket service and stores it locally. openConnection must
 * run first: it builds the authenticated socket, keeps its service and lifecycle registry in
 * fields, and starts it. requestWorkout then sends one request, waits for one reply, turns an
 * error reply into an exception, and otherwise inserts a plan before store adds each day's
 * activities.
 */
package velrato.android.features.ai_workout_generator.domain

import android.content.Context
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.streamadapter.coroutines.CoroutinesStreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import kotlinx.coroutines.channels.ReceiveChannel
import velrato.android.common.extensions.await
import kotlinx.coroutines.withTimeout
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutRequest

/**
 * The client of the AI workout service, over a websocket (Scarlet). [openConnection] opens the
 * socket and hands on its events; once it is open, [requestWorkout] sends the member's request
 * as one JSON text message and waits for one answer:
 * `{"error": "validation" | <other>}` or
 * `{"workout": {"name", "description", "days": [{"name", "activity_definition_ids": [..]}]}}`.
 * The workout is stored as a new plan of the member, its activities made from the definitions.
 * The service's address is a setting (R.string.ai_workout_service_url).
 */
class AiWorkoutGeneratorInteractor {

    /**
     * None of these fields is injected here. Each must be assigned before openConnection or
     * requestWorkout reads it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var planDefinitionFactory: PlanDefinitionFactory
    lateinit var planDefinitionRepository: PlanDefinitionRepository
    lateinit var userDetails: UserDetails
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper
    lateinit var activityFactory: ActivityFactory
    lateinit var activityDataMapper: ActivityDataMapper
    lateinit var userCredentialsProvider: UserCredentialsProvider

    /** Drives the socket of the last [openConnection]: stopped, the socket closes. */
    var lifecycleRegistry: LifecycleRegistry? = null
    /**
     * Null until openConnection runs, so requestWorkout fails at once without it; each
     * openConnection replaces it.
     */
    private var service: AiWorkoutService? = null

    /**
     * Scarlet builds this from the annotations. The Receive methods deliver socket events and text
     * frames as coroutine channels through CoroutinesStreamAdapterFactory, and send returns
     * whether the message was queued.
     */
    interface AiWorkoutService {
        @Receive
        fun observeEvents(): ReceiveChannel<WebSocket.Event>

        @Receive
        fun observeMessages(): ReceiveChannel<String>

        @Send
        fun send(message: String): Boolean
    }

    fun openConnection(): ReceiveChannel<WebSocket.Event> {
        // Credentials are read once per connection, and the interceptor keeps using these values.
        val credentials = userCredentialsProvider.getCredentials()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Basic auth is added only when both parts exist; otherwise the socket opens without
            // an Authorization header.
            if (credentials.username != null && credentials.password != null) {
                request.header("Authorization", Credentials.basic(credentials.username, credentials.password))
            }
            chain.proceed(request.build())
        }.build()
        val registry = LifecycleRegistry()
        val scarlet = Scarlet.Builder()
            .webSocketFactory(client.newWebSocketFactory(context.getString(R.string.ai_workout_service_url)))
            .lifecycle(registry)
            .addStreamAdapterFactory(CoroutinesStreamAdapterFactory())
            .build()
        val newService = scarlet.create(AiWorkoutService::class.java)
        lifecycleRegistry = registry
        service = newService
        // Listened to before the socket starts: a quick failure would otherwise pass unseen.
        val events = newService.observeEvents()
        registry.onNext(Lifecycle.State.Started)
        return events
    }

    /** Asks for a workout on the open connection and stores the answer as a new plan. */
    suspend fun requestWorkout(request: WorkoutRequest): PlanDefinition {
        val socket = service ?: throw AiServiceConnectionException("no connection")
        // The channel is subscribed before sending, so an answer that arrives right after send
        // already has a channel to land in.
        val answers = socket.observeMessages()
        if (!socket.send(toJson(request).toString())) throw AiServiceConnectionException("not sent")
        val answer = try {
            // Only the first message counts. A timeout, a closed channel or any other receive
            // failure is rethrown as AiServiceConnectionException, and finally cancels the channel
            // whether or not an answer came.
            withTimeout(ANSWER_TIMEOUT_MS) { answers.receive() }
        } catch (e: Exception) {
            throw AiServiceConnectionException("no answer", e)
        } finally {
            answers.cancel()
        }
        val days = try {
            val json = JSONObject(answer)
            // optString gives an empty string when the key is missing, so only a non-empty error
            // aborts. "validation" yields ValidationException and any other text yields
            // AiServiceConnectionException; neither is a JSONException, so both escape the catch
            // below.
            json.optString("error").takeIf { it.isNotEmpty() }?.let {
                throw if (it == "validation") ValidationException(it) else AiServiceConnectionException(it)
            }
            // A missing workout, days array or name throws JSONException, which becomes
            // WorkoutParsingException.
            val workout = json.getJSONObject("workout")
            val daysJson = workout.getJSONArray("days")
            val plan = planDefinitionFactory.createNew().await()
            plan.name = workout.getString("name")
            plan.description = workout.optString("description")
            // A day without a name gets an empty string. daysPerWeek equals the number of days, so
            // three days give 3.
            plan.dayNames = List(daysJson.length()) { daysJson.getJSONObject(it).optString("name") }
            plan.daysPerWeek = daysJson.length()
            InsertPlanAction().call(plan).await()
            // Days with ids [4, 9] and [7] give [[4, 9], [7]]. The return inside also leaves
            // requestWorkout with store's result, so days is never assigned.
            List(daysJson.length()) { day ->
                val ids = daysJson.getJSONObject(day).getJSONArray("activity_definition_ids")
                List(ids.length()) { ids.getLong(it) }
            }.also { return store(plan, it) }
        } catch (e: JSONException) {
            throw WorkoutParsingException(e.message, e)
        }
    }

    private suspend fun store(plan: PlanDefinition, days: List<List<Long>>): PlanDefinition {
        // A plan without a local id after the insert throws NullPointerException here.
        val planId = plan.localId!!
        days.forEachIndexed { day, definitionIds ->
            val activities = activityFactory.createNewForWorkout(definitionIds, planId, day).mapNotNull { it.activity }
            activityDataMapper.insertActivities(activities).await()
        }
        return planDefinitionDataMapper.updatePlanDefinitionActivityDataAsync(planId)
    }

    /**
     * Equipment goes out as one comma-joined string: [mat, band] becomes "mat,band", and an empty
     * list becomes an empty string.
     */
    private fun toJson(request: WorkoutRequest) = JSONObject()
        .put("prompt", request.prompt)
        .put("activity_level", request.activityLevel)
        .put("gender", request.gender)
        .put("birth_year", request.birthYear)
        .put("weight", request.weight)
        .put("activity_type", request.selectedActivityType)
        .put("equipment", request.selectedEquipment.joinToString(","))

    companion object {
        // This limit applies only to the wait for an answer, not to sending.
        private const val ANSWER_TIMEOUT_MS = 60_000L
    }
}
