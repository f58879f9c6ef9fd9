/*
 * Runs one explore search across several content sources and publishes the matches as a single
 * flat list of sections with headers, through the `results` LiveData. `search` fills
 * `resultsByHeaderType` one section at a time on Dispatchers.Default, and only when that section's
 * club feature check passes, so a skipped section keeps the list it last held. Results are
 * published once after the first five sections, then again after challenges, which wait a fixed
 * delay and reuse the cached list if a newer search started meanwhile. Every section goes through
 * `buildItemList`, which returns a header plus at most three results, or nothing.
 * `getFeatureSummary` builds a club description string from the same feature flags.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import androidx.lifecycle.MutableLiveData
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.min

/**
 * Every dependency below is a lateinit field filled by injection, so no method may run before the
 * injector has populated this instance.
 */
class ExploreSearchInteractor @Inject constructor() {

    companion object {
        /**
         * Milliseconds to wait before the challenge request; the same value is the threshold for
         * deciding whether a newer search began during that wait.
         */
        private const val MIN_RESPONSE_TIME: Long = 250
        /**
         * Cap on results shown per section; it is also passed as the request limit to the
         * challenge and video sources.
         */
        private const val MAX_ITEMS = 3
    }

    @Inject
    lateinit var activityRepository: ActivityBrowserItemRepository

    @Inject
    lateinit var workoutInteractor: WorkoutPreviewRetrieveInteractor

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var eventExploreItemInteractor: EventExploreItemInteractor

    @Inject
    lateinit var videoInteractor: VideoWorkoutRetrieveInteractor

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Filled on the first class search and then kept for the life of this instance, so later
     * searches filter the same cached events without reloading them.
     */
    lateinit var upcomingEvents: List<ScheduleEvent>

    // Start time of the latest search; a newer search makes a pending challenge request fall back to the cached items.
    private var lastSearchTimeMillis: Long = 0

    /**
     * Starts with an empty query and no items; each publish replaces the whole value, so observers
     * always receive the complete list rather than changes.
     */
    val results = MutableLiveData(Result("", listOf()))

    /**
     * Every key is present from the start, which the `!!` reads of the CHALLENGE entry rely on.
     * The map is never cleared, so a section whose feature check fails on a later search still
     * holds and publishes the results of an earlier one.
     */
    private val resultsByHeaderType: LinkedHashMap<ExploreSearchListHeaderItem.HeaderType, List<ListItem>> =
        linkedMapOf(
            Pair(ExploreSearchListHeaderItem.HeaderType.CLASS, listOf()),
            Pair(ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB, listOf()),
            Pair(ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD, listOf()),
            Pair(ExploreSearchListHeaderItem.HeaderType.ACTIVITY, listOf()),
            Pair(ExploreSearchListHeaderItem.HeaderType.WORKOUT, listOf()),
            Pair(ExploreSearchListHeaderItem.HeaderType.CHALLENGE, listOf()),
        )

    suspend fun search(query: String) {
        // Recorded before any section is searched, so `getChallengeItemsForQuery` can tell whether
        // another search started after this one.
        lastSearchTimeMillis = System.currentTimeMillis()
        // The class section depends on a stored string set rather than on `clubFeatures`; a
        // missing preference reads as the empty default set, which disables the section.
        if (VelratoAppBase.prefs.getStringSet(
                "club_features_enabled_by_any_club",
                emptySet()
            ).contains("amount_of_fitness_clubs")
        ) {
            // Sections run one after another, each awaited before the next starts, so the total
            // wait is the sum of all enabled sources. Because `withContext` resumes on the
            // caller's dispatcher, `publishResults` runs there too, and LiveData requires
            // `setValue` to be called on the main thread.
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CLASS] = withContext(Dispatchers.Default) {
                getEventItemsForQuery(query)
            }
        }
        if (clubFeatures.isVideoWorkoutsEnabled()) {
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB] =
                withContext(Dispatchers.Default) {
                    getVideoWorkoutItemsForQuery(query)
                }
        }
        // Non-pro users always get the on-demand section; pro users get it only when fitness on
        // demand is enabled.
        if (!userDetails.isProUser() || clubFeatures.isFitnessOnDemandEnabled()) {
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD] =
                withContext(Dispatchers.Default) {
                    getVideoOnDemandItemsForQuery(query)
                }
        }

        if (clubFeatures.isActivityCalendarEnabled()) {
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.ACTIVITY] = withContext(Dispatchers.Default) {
                getActivityItemsForQuery(query)
            }
        }
        if (clubFeatures.hasAnyPlans()) {
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.WORKOUT] = withContext(Dispatchers.Default) {
                getWorkoutItemsForQuery(query)
            }
        }
        // This first publish shows the other sections without waiting for the challenge delay;
        // when challenges are disabled it is the only publish. Until the second publish, the
        // CHALLENGE slot still holds the previous search's challenges.
        publishResults(query)
        if (clubFeatures.isChallengesEnabled()) {
            resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CHALLENGE] = withContext(Dispatchers.Default) {
                getChallengeItemsForQuery(query)
            }
            publishResults(query)
        }
    }

    /**
     * Flattens the sections in a fixed order that does not depend on the map's insertion order.
     * Pro and non-pro users differ only in whether ACTIVITY comes before or after
     * VIDEO_WORKOUT_VOD. Example: a non-pro user with class and activity matches gets the class
     * header and items first, then the activity header and items.
     */
    private fun publishResults(query: String) {
        val orderedItems: List<List<ListItem>> = if (userDetails.isProUser()) {
            listOf(
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CLASS] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.ACTIVITY] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.WORKOUT] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CHALLENGE] ?: listOf(),
            )
        } else {
            listOf(
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CLASS] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.ACTIVITY] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.WORKOUT] ?: listOf(),
                resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CHALLENGE] ?: listOf(),
            )
        }
        // Sections without matches are empty lists, so they add neither a header nor any rows to
        // the flattened result.
        results.value = Result(query, orderedItems.flatten())
    }

    /**
     * Collects the string resources of the enabled features in a fixed order and lowercases each
     * one in the app locale. With no features it returns null. With one, that name is formatted
     * into `explore_your_club`. With several, only the first name is passed to
     * `explore_your_club_multiple`. Example: with plans and challenges enabled, the list holds two
     * entries and the multiple form receives the plans text.
     */
    fun getFeatureSummary(): String? {
        val features = mutableListOf<Int>()
        if (clubFeatures.hasScheduleType()) {
            features.add(R.string.browse_subtitle_activities)
        }
        if (clubFeatures.isFitnessOnDemandEnabled()) {
            features.add(R.string.ondemand)
        }
        if (clubFeatures.hasAnyPlans()) {
            features.add(R.string.plans)
        }
        if (clubFeatures.isVideoWorkoutsEnabled()) {
            features.add(R.string.video_workouts)
        }
        if (clubFeatures.isActivityCalendarEnabled()) {
            features.add(R.string.activities)
        }
        if (clubFeatures.isChallengesEnabled()) {
            features.add(R.string.browsetitle_challenges)
        }
        val featureSummaries: List<String> = features.map {
            resourceRetriever.getString(it).lowercase(Language.getAppLocale())
        }
        return when (featureSummaries.size) {
            0 -> {
                null
            }
            1 -> {
                resourceRetriever.getString(R.string.explore_your_club, featureSummaries.first())
            }
            else -> {
                resourceRetriever.getString(R.string.explore_your_club_multiple, featureSummaries.first())
            }
        }
    }

    /**
     * All thumbnails built here use the 180x180 activity thumbnail quality path of the image
     * loader.
     */
    private fun getThumbnailUrl(url: String): String {
        return imageLoader.getImageUrl(
            url,
            ImageQualityPath.ACTIVITY_THUMB_180_180
        )
    }

    /**
     * A null receiver counts as no match, and case is ignored. Example: a null name searched for
     * "yoga" gives false.
     */
    private fun String?.containsQuery(query: String): Boolean {
        return this?.contains(query, ignoreCase = true) ?: false
    }

    /**
     * An empty source yields an empty list with no header, so that section disappears from the
     * published results. Otherwise the header comes first, followed by at most MAX_ITEMS results.
     * Example: five matching events produce four items, a header and three results.
     * `headerBuilder` runs only for a non-empty source, so its resource lookups are skipped when
     * nothing matched.
     */
    private fun <T> buildItemList(
        listContent: List<T>,
        headerBuilder: () -> ListItem,
        resultBuilder: (T) -> ExploreSearchListResultItem
    ): ArrayList<ListItem> {
        if (listContent.isEmpty()) {
            return ArrayList()
        }
        val result = arrayListOf(headerBuilder.invoke())
        result.addAll(listContent.take(min(listContent.size, MAX_ITEMS)).map(resultBuilder))
        return result
    }

    /**
     * Requests at most MAX_ITEMS challenges for the query and user, passing the current time in
     * epoch seconds. For each challenge, the description counts days to its end if it has started
     * and to its start if it has not. Seconds are first rounded up to hours, then hours up to
     * days. Example: 90000 s is 25 h, which rounds up to 2 days. 3601 s is 2 h, which rounds up to
     * 1 day. Zero or negative seconds give 0 days and an empty description. The challenge id goes
     * in `videoId`, and the lock flag comes from `isActive`.
     */
    private suspend fun getChallengeListItems(query: String): List<ListItem> {
        val challenges =
            challengeRequester.getByQuery(1, System.currentTimeMillis() / 1000, query, userDetails.getUserId(), MAX_ITEMS)
        return buildItemList(
            listContent = challenges,
            headerBuilder = {
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.browsetitle_challenges),
                    headerLinkText = null,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.CHALLENGE
                )
            },
            resultBuilder = { challenge: Challenge ->
                val secondsUntilEnd =
                    if (challenge.hasStarted()) challenge.secondsUntilEnd() else challenge.secondsUntilStart()
                val hoursUntilEnd = ceil(secondsUntilEnd / 3600f).toInt()
                val daysUntilEnd = ceil(hoursUntilEnd / 24f).toInt()
                val description =
                    if (daysUntilEnd > 0) resourceRetriever.getQuantityString(
                        R.plurals.input_time_days_plural,
                        daysUntilEnd,
                        daysUntilEnd
                    ) else ""
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.CHALLENGE,
                    resultType = ExploreSearchListResultItem.ResultType.CHALLENGE,
                    workoutContentIds = null,
                    workoutId = null,
                    videoId = challenge.id,
                    thumbnailUrl = getThumbnailUrl(challenge.image),
                    title = challenge.name,
                    subtitle = "",
                    description = description,
                    needsPremiumUnlock = challenge.isActive
                )
            }
        )
    }

    /**
     * Example: a search starts at t=0 and another at t=100; when the first one resumes at about
     * t=250, only 150 ms have passed since the latest start, which is not over the threshold, so
     * the cached challenges are returned instead of a new request.
     */
    private suspend fun getChallengeItemsForQuery(query: String): List<ListItem> {
        delay(MIN_RESPONSE_TIME)
        // Only request challenges when no newer search was started during the delay.
        if (System.currentTimeMillis() - lastSearchTimeMillis > MIN_RESPONSE_TIME) {
            // If the request throws, the previously stored challenge list is returned instead, so
            // the earlier challenges stay on screen.
            return runCatching {
                getChallengeListItems(query)
            }.getOrDefault(resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CHALLENGE]!!)
        }
        return resultsByHeaderType[ExploreSearchListHeaderItem.HeaderType.CHALLENGE]!!
    }

    /**
     * An event matches only if it has an activity definition and the query appears in the
     * definition name, its search field, the event's class description or any instructor's name.
     * `sortedByDescending` on the name-match boolean puts name matches first, because true sorts
     * above false. The sort is stable, so events keep their original order within each group.
     */
    private suspend fun getEventItemsForQuery(query: String): List<ListItem> {
        if (!::upcomingEvents.isInitialized) {
            // Load the upcoming events into memory once.
            upcomingEvents = eventExploreItemInteractor.getEvents(null, false)
        }
        val searchItems = upcomingEvents.filter { event ->
            event.activityDefinition?.let { definition ->
                definition.name.containsQuery(query)
                        || definition.searchField.containsQuery(query)
                        || event.classDescription.containsQuery(query)
                        || event.instructors.any { instructor ->
                    instructor.name.containsQuery(query)
                }
            } ?: false
        }.sortedByDescending { definition -> definition.activityDefinition?.name.containsQuery(query) }
        // Every result can read the event's activity definition with `!!` because the filter above
        // dropped events without one. The definition's remoteId goes in `videoId`, and the result
        // type follows whether the club uses a flexible schedule.
        return buildItemList(
            listContent = searchItems,
            headerBuilder = {
                val headerLinkText = if (!clubFeatures.isScheduleDayViewEnabled()) {
                    resourceRetriever.getString(R.string.filter_criteria)
                } else {
                    null
                }
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.browse_subtitle_activities),
                    headerLinkText = headerLinkText,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.CLASS
                )
            },
            resultBuilder = { event: ScheduleEvent ->
                val activityDefinition = event.activityDefinition!!
                val difficultyName = if (!clubFeatures.isNonFitnessClub()) {
                    // Non-fitness clubs get an empty description instead of the difficulty title.
                    resourceRetriever.getString(activityDefinition.difficulty.titleResId)
                } else {
                    ""
                }
                val resultType =
                    if (clubFeatures.isFlexibleSchedule()) ExploreSearchListResultItem.ResultType.FLEXIBLE_SCHEDULE_CLASS else ExploreSearchListResultItem.ResultType.FIXED_SCHEDULE_CLASS
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.CLASS,
                    resultType = resultType,
                    workoutContentIds = null,
                    workoutId = null,
                    videoId = activityDefinition.remoteId,
                    thumbnailUrl = getThumbnailUrl(activityDefinition.stillId),
                    title = activityDefinition.name,
                    subtitle = "",
                    description = difficultyName,
                    needsPremiumUnlock = false,
                )
            }
        )
    }

    /**
     * Searches club videos with the query as the filter, limited to MAX_ITEMS and with no offset;
     * each result's lock state comes directly from the item's `isLocked`.
     */
    private suspend fun getVideoWorkoutItemsForQuery(query: String): List<ListItem> {
        val filter = VideoWorkoutFilter(query)
        val videos = videoInteractor.getVideos(
            VideoWorkoutContentType.CLUB_VIDEO,
            filter,
            showDescriptionSearchNotice = false,
            MAX_ITEMS,
            offset = null
        )
        return buildItemList(
            listContent = videos,
            headerBuilder = {
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.video_workouts),
                    headerLinkText = null,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB
                )
            },
            resultBuilder = { item: VideoWorkoutListItem ->
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB,
                    resultType = ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB,
                    workoutContentIds = null,
                    workoutId = null,
                    videoId = item.id,
                    thumbnailUrl = item.thumbnailUrl,
                    title = item.name,
                    subtitle = "",
                    description = item.description,
                    needsPremiumUnlock = item.isLocked,
                )
            }
        )
    }

    /**
     * Uses the same query, limit and offset as the club video search, but for on-demand videos.
     * The lock state here is computed from the user's tier instead of being read from the item.
     */
    private suspend fun getVideoOnDemandItemsForQuery(query: String): List<ListItem> {
        val filter = VideoWorkoutFilter(query)
        val videos = videoInteractor.getVideos(
            VideoWorkoutContentType.VOD_VIDEO,
            filter,
            showDescriptionSearchNotice = false,
            MAX_ITEMS,
            offset = null
        )
        return buildItemList(
            listContent = videos,
            headerBuilder = {
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.ondemand),
                    headerLinkText = null,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD
                )
            },
            resultBuilder = { item: VideoWorkoutListItem ->
                val locked =
                    if (userDetails.isProUser() || userDetails.isPremiumUser) {
                        // Premium users who are not pro are never locked, and users who are
                        // neither pro nor premium are always locked. For pro users, `locked` is
                        // the negation of the boolean returned by the call below.
                        userDetails.isProUser() && !a_2.y(
                            VelratoAppBase,
                            "feature.enable_fitness_on_demand_for_non_pro_users", false
                        )
                    } else {
                        true
                    }
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD,
                    resultType = ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_VOD,
                    workoutContentIds = null,
                    workoutId = null,
                    videoId = item.id,
                    thumbnailUrl = item.thumbnailUrl,
                    title = item.name,
                    subtitle = "",
                    description = item.description,
                    needsPremiumUnlock = locked,
                )
            }
        )
    }

    /**
     * Searches with the fixed equipment set and an empty list, and excludes custom activities and
     * activity definitions. Each returned item must have a non-null thumbnail URL and name,
     * because the `!!` reads below throw otherwise. Such a throw escapes `withContext` and ends
     * `search` before anything is published.
     */
    private suspend fun getActivityItemsForQuery(query: String): List<ListItem> {
        val filterInventoryTypes = setOf("all_equipment")
        val activities = activityRepository.getItems(
            query,
            filterInventoryTypes,
            listOf(),
            findCustomActivities = false,
            findActivityDefinitions = false
        )
        return buildItemList(
            listContent = activities,
            headerBuilder = {
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.activities),
                    headerLinkText = null,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.ACTIVITY
                )
            },
            resultBuilder = { item: ActivityBrowserItem ->
                val thumbnailUrl = getThumbnailUrl(item.thumbnailUrl!!)
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.ACTIVITY,
                    resultType = ExploreSearchListResultItem.ResultType.ACTIVITY,
                    workoutContentIds = null,
                    workoutId = null,
                    videoId = item.id,
                    thumbnailUrl = thumbnailUrl,
                    title = item.name!!,
                    subtitle = item.details ?: "",
                    description = item.subtitle ?: "",
                    needsPremiumUnlock = item.isPremium,
                )
            }
        )
    }

    /**
     * Searches workouts with the query as the filter's search text. A missing thumbnail becomes an
     * empty string before it is passed to the image loader. Each result carries the workout id in
     * `workoutId`, and leaves `videoId` null.
     */
    private suspend fun getWorkoutItemsForQuery(query: String): List<ListItem> {
        val filter = WorkoutFilter(searchQuery = query)
        val workouts: List<WorkoutPreviewListItem> =
            workoutInteractor.getFilteredWorkoutItems(filter, false)
        return buildItemList(
            listContent = workouts,
            headerBuilder = {
                ExploreSearchListHeaderItem(
                    headerTitle = resourceRetriever.getString(R.string.plans),
                    headerLinkText = null,
                    headerNeedsPremiumLock = true,
                    headerType = ExploreSearchListHeaderItem.HeaderType.WORKOUT
                )
            },
            resultBuilder = { workout: WorkoutPreviewListItem ->
                val thumbnailUrl = getThumbnailUrl(workout.thumbnailUrl ?: "")
                ExploreSearchListResultItem(
                    headerType = ExploreSearchListHeaderItem.HeaderType.WORKOUT,
                    resultType = ExploreSearchListResultItem.ResultType.WORKOUT,
                    workoutContentIds = null,
                    workoutId = workout.id,
                    videoId = null,
                    thumbnailUrl = thumbnailUrl,
                    title = workout.name,
                    subtitle = "",
                    description = workout.description,
                    needsPremiumUnlock = workout.isPremium,
                )
            }
        )
    }

    /**
     * Carries the flattened list of headers and results that observers of `results` render.
     */
    class Result(query: String, items: List<ListItem>) {
        val items = items
    }
}
