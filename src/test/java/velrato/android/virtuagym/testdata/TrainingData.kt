/*
 * Seeds the test database through the app's own data mappers and database operations, blocking on
 * each write, so screens read the same rows that sync would leave. logIn stores USER, and
 * activity, storePlan and storePlanned stamp that same id on their records. storePlanned uses the
 * plan object that storePlan returns. settle alternates short sleeps with idling the main looper,
 * so results posted from background threads reach the views. texts and tapActivitiesRowInDiary
 * read and drive what a screen shows.
 */
package velrato.android.virtuagym.testdata

import android.content.Intent
import android.database.DatabaseUtils
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayActivitiesDelegateAdapter
import java.util.concurrent.TimeUnit

/** Test data for the training screens, stored as sync stores it, and reading what a screen shows. */
object TrainingData {

    /**
     * The logged-in user's id, written as userId on every activity and plan instance built here,
     * so the stored data belongs to that user.
     */
    const val USER = 7

    fun logIn() = VelratoAppBase.prefs.setInt(USER, UserDetails.KEY_USER_ID)

    /** An activity definition as the server sends it (type 0 cardio, 1 strength). */
    fun storeDefinition(id: Long, name: String, type: Int = 1) = runBlocking {
        // Only the id, name and type vary; the thumbnail name is built from the id, for example id
        // 12 gives "thumb-12.jpg".
        val json = ActivityDefinitionJsonModel(actdefid = id, name = name, type = type, content_type = 0, is_addable = 1, thumbnail = "thumb-$id.jpg")
        // The JSON model is mapped to the domain definition before it is inserted, the same path
        // that sync takes.
        ActivityDefinitionDataMapper().insertDefinitions(listOf(ActivityDefinitionMapper().fromJsonModel(json)))
    }

    /**
     * Builds a synced, non-deleted activity lasting 60 seconds, with zero speed and distance.
     * isToday is computed from at. The guid joins the definition id and the order, for example
     * definition 3 at order 1 gives "guid-3-1", so two calls with the same pair produce the same
     * guid.
     */
    fun activity(definitionId: Long, at: Timestamp, done: Boolean = false, order: Int = 0, calories: Int = 0) = Activity(
        serverId = null, localId = null, definitionId = definitionId, userId = USER.toLong(), restPeriod = null,
        intensity = 0, duration = Duration(60, TimeUnit.SECONDS), isToday = at.isToday(), calories = calories,
        speed = Speed(0f), distance = Distance(0f), incline = null, gradient = null, workoutId = null, name = null,
        workoutDay = null, order = order, exportedTimestamp = at, timestamp = at, sets = mutableListOf(),
        setType = SetType.REPS, description = null, coachMessage = null, rpe = null, exerciseGroupId = null,
        isDone = done, guid = "guid-$definitionId-$order", pairId = null, externalId = null, isSynced = true,
        deleted = false, fieldTypes = null, activityCategory = null
    )

    fun storeActivity(activity: Activity) = runBlocking { ActivityDataMapper.insertActivity(activity) }

    /**
     * A workout (plan definition) of 30 minutes stored as the plan sync stores it: one list of exercise definitions a day,
     * its activities without a timestamp.
     */
    fun storePlan(
        remoteId: Long, name: String, days: List<List<Long>>, mine: Boolean = true, clubId: Long? = null,
        daysPerWeek: Int = 3, weeks: Int = 1, thumbnail: String? = null
    ): PlanDefinition {
        // Each day's definition ids become activities ordered by their position within that day:
        // days [[3, 4], [5]] give orders 0 and 1 for day one and order 0 for day two.
        // exportedTimestamp is cleared after construction.
        val activities = days.map { day -> day.mapIndexed { order, id -> activity(id, Timestamp.Factory.now(), order = order).apply { exportedTimestamp = null } } }
        // 1800 seconds is the 30 minutes. Day names come from the index, so two days are named
        // "Day 1" and "Day 2". mine is passed in two positions, and weeks, daysPerWeek and clubId
        // are passed through unchanged.
        val plan = PlanDefinition(
            null, remoteId, name, Timestamp.Factory.now(), 1, thumbnail, "", Difficulty.BEGINNER, 1800, Goal(0, "", ""),
            Privacy.MYSELF, null, null, days.indices.map { "Day ${it + 1}" }, false, weeks, false, daysPerWeek, mine, false, mine,
            false, clubId, false, false, activities
        )
        // Blocks until the insert completes, so the plan is stored before the caller continues.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        // Returns the same object that was inserted; storePlanned reads its localId and remoteId.
        return plan
    }

    /** [plan] planned for the member from [start] to [end], as the plan instance sync stores it. */
    fun storePlanned(plan: PlanDefinition, start: Timestamp, end: Timestamp) = runBlocking {
        // Links the plan to USER for the period from start to end, using insertOrUpdate.
        PlanInstanceDataMapper().insertOrUpdate(listOf(PlanInstance(null, 900L, plan.localId, plan.remoteId, USER.toLong(), start, end, false, false)))
    }

    /** How many stored activities belong to a planned workout. */
    fun plannedActivities(): Long = DatabaseUtils.queryNumEntries(
        AsyncDatabaseOperation.appDatabase, ActivityTable.tableName, "${ActivityTable.planinstLocalIdColumn} IS NOT NULL"
    )

    /** Lets background work finish and the main looper run what it posted. */
    fun settle(rounds: Int = 20) = repeat(rounds) {
        // Gives background threads time to finish and post their results. With the default of 20
        // rounds this is about one second of sleep; with 40 rounds, about two seconds.
        Thread.sleep(50)
        // Runs everything posted to the main looper up to now, including work posted during the
        // sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Walks the view tree depth first and appends to a single list passed down the recursion, so
     * the texts come out in layout order. A view that is not VISIBLE ends the descent, so its
     * children are skipped even when they are visible themselves.
     */
    fun texts(view: View, into: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return into
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** Opens the diary on [day] as Navigator.openDiary does, taps the day's activities row and gives the intent the tap starts. */
    fun tapActivitiesRowInDiary(day: Timestamp): Intent {
        // A plain FragmentActivity hosts the Navigator, so the diary opens from the intent the
        // Navigator actually starts.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator().apply { activity = host }.openDiary(day)
        val diary = Robolectric.buildActivity(DiaryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits for the diary to load the day before its rows are read.
        settle()
        val list = diary.binding.diaryRecyclerView
        // single() fails the test unless exactly one activities row is laid out.
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DiaryDayActivitiesDelegateAdapter.ViewHolder>().single()
        row.binding.c.performClick()
        return shadowOf(diary).nextStartedActivity
    }
}
