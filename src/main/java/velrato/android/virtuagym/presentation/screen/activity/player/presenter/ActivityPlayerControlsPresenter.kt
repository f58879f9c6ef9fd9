/*
 * Presenter behind the activity player's controls: it loads activity infos into a playlist, starts
 * or stops playback for a chosen activity, and pushes each item's progress (rest countdown, cardio
 * time left, strength reps or seconds) and details to the View. It also marks linked superset
 * activities done or not done and saves them. The state it shares across calls is `playlist`,
 * `activityInfos`, `isPlaying`, `restSkipped` and `playStartMillis`. `view` must be set before any
 * load, bus event or playback call, and `playlist` must be built before most methods run.
 * markAsDoneIfNeeded feeds getPrecedingActivities into markActivitiesSaved, and the extension
 * files here reuse these members for the end-of-playlist and heart-rate flows.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistFactory
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerItem
import rx.Single
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt

class ActivityPlayerControlsPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before loadPlaylist finishes, a bus event arrives or playback changes,
     * since every one of these paths calls into it.
     */
    lateinit var view: View

    @Inject lateinit var activityPlayerController: ActivityPlayerController
    @Inject lateinit var retrieveInteractor: ActivityPlayerRetrieveInteractor
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var activityInfoInteractor: ActivityInfoInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var playerViewBus: ActivityPlayerViewBus
    @Inject lateinit var playerBus: ActivityPlayerBus
    @Inject lateinit var playlistFactory: ActivityPlaylistFactory

    /**
     * Holds the bus subscriptions made in subscribeToPlayerBuses, so they can all be unsubscribed
     * in one call.
     */
    val subscriptions = CompositeSubscription()

    /**
     * The ordered activity list that getPrecedingActivities walks to find linked supersets;
     * playActivity uses an activity's position in it as the analytics source, and
     * checkEndOfPlaylist hands it to showPlaylistFinished.
     */
    var activityInfos: List<ActivityInfo> = ArrayList()
    /**
     * Only playActivity checks whether this is set; showCurrentItem, markActivitiesSaved and
     * markAsDoneIfNeeded read it directly and throw while it is unset.
     */
    lateinit var playlist: ActivityPlaylist
    /**
     * Stamped when playback starts; trackPause measures the session length from this value.
     */
    private var playStartMillis: Long = 0L
    /**
     * Read and reset by the next start in playActivity. When it is true, rest items are left out
     * of that search, so the activity's own item is picked instead of the rest that follows it.
     */
    var restSkipped = false
    private var heartRateJob: Job? = null
    /**
     * Keeps HeartRateSessionCollector from launching a second elapsed-time loop when recording
     * states keep arriving.
     */
    var heartRateTimerRunning = false

    /**
     * Decides whether playActivity starts or stops playback; only playActivity sets it and only
     * stopPlayback clears it.
     */
    var isPlaying = false

    interface View {

        fun showPlaylist(activityInfos: List<ActivityInfo>, playlistItem: ActivityPlaylistItem)
        fun showNextItem(nextItem: ActivityPlaylistItem)
        fun showItem(item: ActivityPlaylistItem)
        fun showSummary(trainingSessionGuid: String, activities: List<ActivityInfo>)
        fun showRestItem(item: ActivityRestPlaylistItem)
        fun showProgress(progress: Float, subtitle: String)
        fun showProgressWithCount(progress: Float, count: Int)
        fun showStrengthSet(index: Int, totalSets: Int, set: StrengthSet, showReps: Boolean)
        fun showCardioInfo(duration: Duration, speed: Speed, showDistance: Boolean)
        fun showPlaylistFinished(activityInfos: List<ActivityInfo>)
        fun resetPlayerUi()
        fun showPreviousItemHint()
        fun showEmptyState()
        fun onItemChanged(previousItem: ActivityPlaylistItem, nextItem: ActivityPlaylistItem, position: Int)
        fun showHeartRate(heartRate: Int)
        fun showReconnectingHeartRate(heartRate: Int)
        fun hideHeartRate()
        fun showHeartRateTime(time: String)
        fun setItemDone(done: Boolean)
        fun showPlaybackStarted()
        fun showPaused()
        fun onPlaybackStopped()
    }

    /**
     * Lets callers check before touching `playlist`, which throws
     * UninitializedPropertyAccessException while it is unset.
     */
    val hasPlaylist: Boolean get() = ::playlist.isInitialized

    /**
     * Loads the infos of the player's activities and builds the playlist from [initialIndex]; a
     * later load rebuilds it with its state kept. Without activities the empty state shows.
     */
    fun loadPlaylist(initialIndex: Int, activities: List<ActivityPlayerItem>) {
        // Runs in the presenter's scope so the repository lookup can suspend; the empty check and
        // the playlist build both happen on that coroutine.
        scope.launch {
            val infos = retrieveInteractor.activityInfoRepository.getActivityInfos(activities.map { it.activityId })
            if (infos.isEmpty()) {
                view.showEmptyState()
            } else {
                PlaylistUpdateAction(this@ActivityPlayerControlsPresenter, initialIndex).call(infos)
            }
        }
    }

    /** Routes the player's events: the end of the playlist, info updates, item progress and item endings. */
    fun subscribeToPlayerBuses() {
        // Each subject gets its own ActivityPlayerControlsAction with a distinct integer tag, and
        // every subscription goes into `subscriptions`.
        subscriptions.add(ActivityPlayerBus.voidSubject.subscribe(ActivityPlayerControlsAction<Void?>(this, 0)))
        subscriptions.add(ActivityPlayerViewBus.activityInfoSubject.subscribe(ActivityPlayerControlsAction<ActivityInfo>(this, 1)))
        subscriptions.add(ActivityPlayerBus.restItemSubject.subscribe(ActivityPlayerControlsAction<ActivityRestPlaylistItem>(this, 2)))
        subscriptions.add(ActivityPlayerBus.cardioItemSubject.subscribe(ActivityPlayerControlsAction<CardioActivityPlaylistItem>(this, 3)))
        subscriptions.add(ActivityPlayerBus.strengthItemSubject.subscribe(ActivityPlayerControlsAction<StrengthActivityPlaylistItem>(this, 4)))
        subscriptions.add(ActivityPlayerBus.playlistItemPairSubject.subscribe(ActivityPlayerControlsAction<Any>(this, 5)))
    }

    /**
     * Acts as a toggle. When stopped, it starts audio, selects the playlist item for activityId,
     * shows its details, stamps the start time and logs analytics. When already playing, it logs a
     * pause and stops.
     */
    fun playActivity(activityId: Long) {
        if (!::playlist.isInitialized) {
            return
        }

        if (!isPlaying) {
            activityPlayerController.audioPlayer.start()

            // The flag is cleared at once, so a skipped rest only affects this one start.
            val limitToActivity = !restSkipped
            restSkipped = false

            var index = -1
            for ((currentItemIndex, item) in playlist.items.withIndex()) {
                val activityWithMatchingId = if (item is ActivityRestPlaylistItem) {
                    // A rest item belongs to the activity of the item before it.
                    limitToActivity && item.previousItem.activityInfo.activity!!.localId == activityId
                } else {
                    item.activityInfo.activity!!.localId == activityId
                }

                // The first unfinished match wins. For example, if activity 7 owns items 2 and 3
                // and item 2 is finished, index becomes 3.
                if (activityWithMatchingId && !item.isFinished) {
                    index = currentItemIndex
                    break
                }
            }

            if (index >= 0) {
                // There is still an unfinished item for this activity.
                if (playlist.index != index) {
                    // Switching away from the current item: reset its rest time.
                    val item = playlist.getCurrentItem()
                    if (item is ActivityRestPlaylistItem) {
                        item.remainingSeconds = item.defaultSeconds
                    }
                }
                playlist.index = index
            } else {
                // Every item of the activity is finished. All its items, including rests after it
                // (matched here whatever restSkipped was), are reopened so the activity plays
                // again, and selectItemByActivityId then picks the position.
                for (item in playlist.items) {
                    val matchingItemChildren = if (item is ActivityRestPlaylistItem) {
                        item.previousItem.activityInfo.activity!!.localId == activityId
                    } else {
                        item.activityInfo.activity!!.localId == activityId
                    }

                    if (matchingItemChildren) {
                        item.setCompleted(false)
                    }
                }
                playlist.selectItemByActivityId(activityId)
            }

            // For a rest item this shows the details of the item after the rest.
            showItemDetails(playlist.getCurrentItem())

            playStartMillis = System.currentTimeMillis()

            // The activity's position in activityInfos becomes the analytics source. If the
            // activity is not found, indexOfFirst gives -1, which is clamped to 0; the third
            // activity gives "2".
            val activityIndex = max(
                0,
                activityInfos.indexOfFirst {
                    val currentActivity = it.activity!!.localId
                    currentActivity != null && currentActivity == activityId
                }
            )

            val parameterBuilder = AnalyticsParameterBuilder()
            parameterBuilder.add(AnalyticsParameterEvent.SOURCE, activityIndex.toString())
            analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_PLAYER_START, parameterBuilder)
            analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_PLAYER)

            // The state flips only after all setup is done, and the view is told last.
            isPlaying = true
            view.showPlaybackStarted()
        } else {
            // A second call while playing counts as a pause with method "video".
            trackPause("video")

            stopPlayback()
        }
    }

    /**
     * Does nothing unless playing. It stops the controller's player, then releases the audio media
     * player and the shared text-to-speech engine.
     */
    fun stopPlayback() {
        if (!isPlaying) {
            return
        }
        activityPlayerController.isRunning = false
        activityPlayerController.player?.stop()

        val audioPlayer = activityPlayerController.audioPlayer
        audioPlayer.mediaPlayer?.release()
        audioPlayer.mediaPlayer = null
        val textToSpeech = ActivityAudioPlayer.textToSpeech
        if (textToSpeech != null) {
            // The static field is cleared before stop and shutdown, so anything that reads it
            // afterwards finds null instead of an engine that has been shut down.
            ActivityAudioPlayer.textToSpeech = null
            textToSpeech.stop()
            textToSpeech.shutdown()
        }

        // The UI resets before onPlaybackStopped is sent.
        view.resetPlayerUi()

        if (isPlaying) {
            view.onPlaybackStopped()
            isPlaying = false
        }
    }

    /**
     * Rest items use the rest layout. Items whose definition has a YouTube video also get the
     * previous-item hint. Progress is pushed after the item is shown.
     */
    fun showCurrentItem() {
        val currentItem = playlist.getCurrentItem()
        if (currentItem is ActivityRestPlaylistItem) {
            view.showRestItem(currentItem)
        } else if (currentItem.activityInfo.activityDefinition.isYoutubeVideoAvailable()) {
            view.showPreviousItemHint()
            view.showItem(currentItem)
        } else {
            view.showItem(currentItem)
        }
        updateItemProgress(currentItem)
    }

    /**
     * Unplayable items and pro-only items for non-pro users pause the controller and get no
     * progress.
     */
    fun updateItemProgress(item: ActivityPlaylistItem) {
        if (!item.activityInfo.activityDefinition.isPlayable() ||
            (item.activityInfo.activityDefinition.isProOnly && !userDetails.isPro())
        ) {
            activityPlayerController.pause()
            return
        }

        // Each of the three item kinds has its own progress formula; any other subclass gets no
        // progress update.
        if (item is ActivityRestPlaylistItem) {
            updateRestProgress(item)
        } else if (item is CardioActivityPlaylistItem) {
            updateCardioProgress(item)
        } else if (item is StrengthActivityPlaylistItem) {
            updateStrengthProgress(item)
        }
    }

    /**
     * Converts elapsed milliseconds to rounded seconds, so 12,600 ms becomes 12.6 and is sent as
     * "13". The method string is passed on unchanged.
     */
    fun trackPause(method: String) {
        val duration = ((System.currentTimeMillis() - playStartMillis) / 1000f).roundToInt()
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.DURATION, duration.toString())
        parameterBuilder.add(AnalyticsParameterEvent.METHOD, method)
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_PLAYER_PAUSE, parameterBuilder)
    }

    /**
     * Cardio items show duration, speed and whether distance applies. Strength items show the
     * current set. A rest item recurses into the item after it, so the upcoming exercise is shown.
     */
    fun showItemDetails(item: ActivityPlaylistItem) {
        val activity = item.activityInfo

        if (item is CardioActivityPlaylistItem) {
            view.showCardioInfo(
                activity.activity!!.duration,
                activity.activity!!.speed,
                activity.activityDefinition.hasDistance
            )
        } else if (item is StrengthActivityPlaylistItem) {
            val setIndex = item.setIndex
            val totalSets = activity.activity!!.sets.size
            val set = activity.activity!!.findStrengthSet(setIndex)!!
            // setIndex counts from zero but is shown from one, so set 0 of 3 reads "1 of 3". Reps
            // are shown only when the set type is REPS.
            view.showStrengthSet(setIndex + 1, totalSets, set, activity.activityDefinition.setType == SetType.REPS)
        } else if (item is ActivityRestPlaylistItem) {
            showItemDetails(item.nextItem)
        }
    }

    /**
     * Works on the whole linked group from getPrecedingActivities. It flags the matching playlist
     * items as completed or not, updates each activity, and zips the saves into one Single of
     * their results.
     */
    fun markActivitiesSaved(activityId: Long, syncing: Boolean): Single<List<Int>> {
        val activities: List<ActivityInfo> = getPrecedingActivities(activityId)
        val activityIds = ArrayList<Long>()

        // Determine the IDs of the activities to try to save.
        for (activityInfo in activities) {
            // An activity without a localId is left out of the id list, but it is still updated
            // and saved in the loop below.
            val activityId = activityInfo.activity!!.localId
            if (activityId != null) {
                activityIds.add(activityId)
            }
        }

        // Update the completed state of all playlist items related to the affected activities.
        for (item in playlist.items) {
            // Every playlist item's activity must have a localId. A rest item is keyed by the
            // activity before it, so it takes the same completed state as that activity.
            var singleActivityId = item.activityInfo.activity!!.localId!!
            if (item is ActivityRestPlaylistItem) {
                singleActivityId = item.previousItem.activityInfo.activity!!.localId!!
            }

            if (activityIds.contains(singleActivityId)) {
                item.setCompleted(syncing)
            }
        }

        // Update and save all affected activities.
        val singleList = ArrayList<Single<out Int>>(activities.size)

        for (activityInfo in activities) {
            // Marking done first recalculates calories from the user's weight.
            val singleSave = if (syncing) {
                val activity = activityInfo.activity!!
                val calories = activityInfoInteractor.activityCalorieCalculator.calculateCalories(
                    activityInfo,
                    activityInfoInteractor.activityCalorieCalculator.userDetails.getUserWeight()
                )
                activity.updateCalories(calories)
                activity.markAsDone()
                RxJavaExtensionsUtils.applySchedulers(
                    activityInfoInteractor.activityDataMapper.updateActivity(activity)
                )
            } else {
                val activity = activityInfo.activity!!
                // Undoing clears the done flag and marks the activity modified, leaving its
                // calories as they are.
                activity.isDone = false
                activity.markAsModified()
                RxJavaExtensionsUtils.applySchedulers(
                    activityInfoInteractor.activityDataMapper.updateActivity(activity)
                )
            }

            singleList.add(singleSave)
        }

        return RxJavaExtensionsUtils.zip(singleList)
    }

    /**
     * Returns the matching activity, then the activities that follow it while their superset flag
     * continues the chain, then the superset activities before it in reverse order. For [A, B(ss),
     * C(ss), D, E] with C as the target, the result is [C, D, B]. An unknown id gives an empty
     * list.
     */
    fun getPrecedingActivities(activityId: Long): ArrayList<ActivityInfo> {
        // Get this activity, the activities linked after it and any preceding linked activities.
        var startIndex = 0
        val activities = ArrayList<ActivityInfo>()
        for (activityInfo in activityInfos) {
            val currentActivity = activityInfo.activity!!
            if (currentActivity.localId != null && currentActivity.localId == activityId) {
                activities.add(activityInfo)
                startIndex = activityInfos.indexOf(activityInfo)
                // A superset entry keeps the forward walk going; the first non-superset entry is
                // added and then ends it.
                if (!currentActivity.isSuperSet) {
                    break
                }
            } else if (activities.isEmpty()) {
                continue
            } else {
                activities.add(activityInfo)
                if (!currentActivity.isSuperSet) {
                    break
                }
            }
        }
        // Navigate backwards in the full activity list to ensure that all linked activities
        // preceding the current activity are added to the list exactly once.
        if (startIndex > 0) {
            var i = startIndex - 1
            while (i > -1) {
                val activityInfo = activityInfos[i]
                val currentActivity = activityInfo.activity!!
                // The backward walk stops at the first non-superset predecessor, so a non-superset
                // target still picks up any superset entries directly before it.
                if (!currentActivity.isSuperSet) {
                    break
                }
                activities.add(activityInfo)
                i--
            }
        }
        return activities
    }

    /**
     * Emits false unless the activity is planned before the end of today, is not done yet, and the
     * item is a strength or cardio item. Even then it saves the group only once the player has
     * reached the group's last playlist item, and emits true after that save.
     */
    fun markAsDoneIfNeeded(item: ActivityPlaylistItem): Single<Boolean> {
        val activityPlayable = item.activityInfo
        val activity = activityPlayable.activity!!
        val finished = activity.plannedFor!!.isBefore(Timestamp.Factory.now().endOfDay())
        val isLegitimateCandidateForItemDone = !activity.isDone && (
            item is StrengthActivityPlaylistItem ||
                item is CardioActivityPlaylistItem
            )

        return if (!finished || !isLegitimateCandidateForItemDone) {
            Single.just(false)
        } else {
            // Mark all linked items as done
            val precedingActivities = getPrecedingActivities(activityPlayable.activity!!.localId!!)
            // Nullable, because localId may be null for an activity in the group.
            val precedingActivityIds = ArrayList<Long?>(precedingActivities.size)

            for (activityInfo in precedingActivities) {
                precedingActivityIds.add(activityInfo.activity!!.localId)
            }

            var playlistItemIndex = -1

            // Get current index for the end of the linked activities
            val playlistItemIterator = playlist.items.listIterator(playlist.items.size)
            while (playlistItemIterator.hasPrevious()) {
                val playlistItem = playlistItemIterator.previous()
                val playlistActivity = playlistItem.activityInfo.activity!!
                if (precedingActivityIds.contains(playlistActivity.localId)) {
                    // After previous(), nextIndex() is the index of the item just returned.
                    playlistItemIndex = playlistItemIterator.nextIndex()
                    break
                }
            }

            // Mark activity as done if we have reached the last playlist item of the linked
            // activities.
            if (playlist.index >= playlistItemIndex) {
                markActivitiesSaved(activityPlayable.activity!!.localId!!, true)
                    .map { true }
            } else {
                Single.just(false)
            }
        }
    }

    /**
     * Progress fills as time runs out. One second is taken off the remaining time, so 100% shows
     * on the last tick: with 60 s total, 31 s left gives (1 - 30/60) * 100 = 50, and 1 s left
     * gives 100.
     */
    fun updateCardioProgress(item: CardioActivityPlaylistItem) {
        val totalSeconds = item.activityInfo.activity!!.duration.toSeconds()
        val currentSeconds = item.remainingDuration.toSeconds()
        val subtitle = durationFormatter.format(
            item.remainingDuration,
            DurationFormatter.DurationFormat.TECHNICAL_SHORT,
            TimeUnit.SECONDS
        )
        val progress = (1 - max(0, currentSeconds - 1) / totalSeconds.toFloat()) * 100
        view.showProgress(progress, subtitle)
    }

    /**
     * Unlike cardio, this is the share of rest still remaining, so the bar shrinks as the rest
     * runs down: a 30 s default with 16 s left gives 15/30 * 100 = 50.
     */
    fun updateRestProgress(item: ActivityRestPlaylistItem) {
        val totalSeconds = item.defaultSeconds.toFloat()
        val subtitle = durationFormatter.format(
            Duration(item.remainingSeconds.toLong(), TimeUnit.SECONDS),
            DurationFormatter.DurationFormat.TECHNICAL_SHORT,
            TimeUnit.SECONDS
        )
        val progress = max(0, item.remainingSeconds - 1) / totalSeconds * 100

        view.showProgress(progress, subtitle)
    }

    fun updateStrengthProgress(item: StrengthActivityPlaylistItem) {
        // The set is picked by its position in the activity's sets, using the item's setIndex.
        val activityItem = item.activityInfo.activity!!.sets[item.setIndex]
        val maxValue = activityItem.value
        val remainingValue = item.remainingReps

        if (activityItem.type == SetType.SECONDS) {
            val subtitle = durationFormatter.format(
                Duration(remainingValue.toLong(), TimeUnit.SECONDS),
                DurationFormatter.DurationFormat.TECHNICAL_SHORT,
                TimeUnit.SECONDS
            )

            var progress = 0f
            // Timed sets stay at 0 until the first tick. With 30 s, 16 s left gives (1 - 15/30) *
            // 100 = 50, and 1 s left gives 100.
            if (remainingValue != maxValue) {
                val remainingValueFloat = max(0f, remainingValue - 1f)
                progress = (1 - remainingValueFloat / maxValue) * 100
            }

            view.showProgress(progress, subtitle)
        } else {
            // Repetition sets have no one-off offset: 10 reps with 4 left gives 60, and the count
            // "4" is shown as the subtitle.
            val progress = (1 - remainingValue / maxValue.toFloat()) * 100
            val count = remainingValue.toString()
            view.showProgress(progress, count)
        }
    }

    companion object {
        /**
         * The delay checkEndOfPlaylist waits before the finished screen, and the tick interval of
         * updateHeartRateTimer.
         */
        const val PAUSE_AFTER_LAST_ACTIVITY_COMPLETE_MS = 200L
        const val HEART_TIME_UPDATE_INTERVAL_MS = 1000L
    }
}
