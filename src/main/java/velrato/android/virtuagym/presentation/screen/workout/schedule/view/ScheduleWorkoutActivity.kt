/*
 * Screen that lets a user schedule a workout plan from a chosen start date, number of weeks and
 * weekdays. The launching intent supplies the start date, the plan definition local id and a
 * serialized list of user weights. The injected presenter loads plan data and calls back through
 * the view methods to fill the title, difficulty, image, week spinner and selected days. Changing
 * the start date or week count recomputes the inclusive end date in updateDates. The confirm
 * button's listener reads startDate, endDate and the day selector and passes them to the
 * presenter, and on success the result intent carries diary data back to the caller.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import helpers.timestampFromCalendar
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.capitalize
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityScheduleWorkoutBinding
import java.io.Serializable
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject
import kotlin.math.max

class ScheduleWorkoutActivity : BaseActivity(), ScheduleWorkoutPresenter.ScheduleWorkoutView {

    @Inject
    lateinit var presenter: ScheduleWorkoutPresenter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Read and written by ScheduleWorkoutClickListener; endDate is only assigned in updateDates,
     * so updateDates must have run before the confirm button reads it.
     */
    lateinit var startDate: Timestamp
    lateinit var endDate: Timestamp
    /**
     * Stays 0 until the presenter calls showActivityCount, so the first updateDates in onCreate
     * works with zero weeks.
     */
    private var weekCount = 0
    var loadingDialog: LoadingDialog? = null

    private var planDefinitionLocalId: Long = 0
    /**
     * Inflated on first access without locking, so it must only be touched from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityScheduleWorkoutBinding.inflate(layoutInflater)
    }

    lateinit var simpleDateFormat: java.text.DateFormat

    /**
     * Picks which weekdays start selected: with weeks = 1 only today's weekday is chosen, and with
     * weeks = 3 the first three preferred constants give Calendar.MONDAY, WEDNESDAY and FRIDAY.
     */
    override fun showDuration(weeks: Int) {
        val daysToSchedule = if (weeks == 1) {
            listOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        } else {
            // Calendar day constants, ordered so that the first ones are spread over the week
            val preferredDays = intArrayOf(2, 4, 6, 7, 3, 5, 1)
            (0 until weeks).map { preferredDays[it] }
        }
        binding.daySelector.selectedDays = daysToSchedule.toMutableSet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must happen before userDetails and presenter are used below.
        Injector.activityComponent(this).inject(this)

        // Missing extras fall back to the current time and to id 0.
        val startDateInMillis = intent.getLongExtra("extra_workout_start_date", System.currentTimeMillis())
        startDate = Timestamp.fromMillis(startDateInMillis)
        planDefinitionLocalId = intent.getLongExtra("extra_plan_definition_local_id", 0)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.title = getString(R.string.schedule_workout)

        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.fromDate.setOnClickListener(ScheduleWorkoutClickListener(this, ScheduleWorkoutClickListener.MODE_PICK_START_DATE))
        binding.planWorkoutButton.setOnClickListener(ScheduleWorkoutClickListener(this, ScheduleWorkoutClickListener.MODE_CONFIRM))

        if (!userDetails.isCoachOrStaff()) {
            binding.planWorkoutButton.applyWindowInsetsPadding()
        }

        updateDates()

        // The presenter answers through the show callbacks on this view.
        presenter.loadData(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so these saved values replace the ones read from the intent.
        startDate = Timestamp.fromMillis(savedInstanceState.getLong("extra_workout_start_date"))
        planDefinitionLocalId = savedInstanceState.getLong("extra_plan_definition_local_id")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the user weights from the launching intent into the bundle under the same key.
        outState.putSerializable(
            "extra_workout_user_weights",
            intent.getSerializableExtra("extra_workout_user_weights") as List<UserWeight> as Serializable
        )
        outState.putLong("extra_plan_definition_local_id", planDefinitionLocalId)
        outState.putLong("extra_workout_start_date", startDate.timestamp)
    }

    /**
     * The end date is inclusive: start plus weekCount * 7 - 1 days, so starting on a Monday with 2
     * weeks adds 13 days and ends on the second Sunday.
     */
    fun updateDates() {
        simpleDateFormat = DateFormat.getDateInstance()

        binding.fromDate.text = simpleDateFormat.format(startDate.toDate())

        val calendar = Timestamp.toCalendar(startDate)
        calendar.add(Calendar.DAY_OF_YEAR, weekCount * 7 - 1)

        endDate = timestampFromCalendar(calendar, Timestamp.Factory)

        binding.toDate.text = simpleDateFormat.format(calendar.time)
    }

    override fun showTitle(name: String) {
        binding.workoutTitle.text = name
    }

    override fun showDifficulty(difficulty: Difficulty) {
        binding.workoutDifficulty.text = getString(difficulty.titleResId).capitalize()
    }

    override fun showDescription(imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            imageLoader.load(imageUrl, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .centerCrop()
                .placeholder(R.drawable.placeholder_regular)
                .into(binding.workoutImage)
        } else {
            binding.workoutImage.setImageResource(R.drawable.placeholder_regular)
        }
    }

    /**
     * Builds the week spinner with max(20, weeks) entries labelled 1 to n. With weeks = 6 there
     * are 20 entries and index 5 is preselected, and with weeks = 25 there are 25. A pick at
     * position p sets weekCount to p + 1 and recomputes the end date.
     */
    override fun showActivityCount(weeks: Int) {
        weekCount = weeks
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Always add 20 places, even if a workout only has a few weeks
        val maxWeeks = max(20, weekCount)
        for (i in 0 until maxWeeks) {
            adapter.add(resources.getQuantityString(R.plurals.x_weeks, i + 1, i + 1))
        }

        val selection = weekCount - 1
        binding.weekCountSpinner.adapter = adapter
        binding.weekCountSpinner.setSelection(selection)
        binding.weekCountSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                weekCount = position + 1
                updateDates()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    override fun showLoadingDialog() {
        val loadingMessage = resources.getString(R.string.scheduling_workouts)
        // Keeps only the latest dialog, which hideLoadingDialog dismisses.
        loadingDialog = dialogFactory.createLoadingDialog(loadingMessage)
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showScheduledCount(workoutCount: Int) {
        val message = resources.getQuantityString(R.plurals.x_workouts, workoutCount, workoutCount)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The pair is read as remote id first and local id second. The data goes into the launching
     * intent, which is returned as the OK result before the screen closes.
     */
    override fun onWorkoutScheduled(firstDay: Timestamp, planInstanceIdPair: Pair<Long, Long>) {
        val data = DiaryModifiedActivitiesData(
            firstDay,
            DiaryViewType.DAY,
            planInstanceRemoteId = planInstanceIdPair.first,
            planInstanceLocalId = planInstanceIdPair.second,
            isPlanScheduled = true
        )

        intent.putExtra("extra_diary_modified_data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns the id taken from the intent or from the restored state.
     */
    override fun getPlanDefinitionId(): Long {
        return planDefinitionLocalId
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // This drops the presenter's pending work when the screen is destroyed.
        presenter.subscriptions.unsubscribe()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the modal slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(
            R.anim.modal_activity_still,
            R.anim.modal_activity_slide_out_to_trailing_edge
        )
    }

    companion object
}
