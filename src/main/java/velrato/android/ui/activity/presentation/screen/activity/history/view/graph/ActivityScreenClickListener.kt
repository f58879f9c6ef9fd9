/*
 * Turns a view click into one of thirty actions, chosen by an integer code fixed when the listener
 * is built. Each branch casts the stored target to the one class its code expects, so a code
 * paired with the wrong target throws ClassCastException on the click, not when the listener is
 * created. A branch either calls a presenter or navigator reached through the target, pushes a
 * value onto a static subject of a bus, or starts an activity directly. Codes 0 to 28 are matched
 * one by one; any other value, negatives included, falls to the devices widget branch.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.content.Intent
import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEmptyDelegateAdapter
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidget
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus

/**
 * Click listener shared by many screens: [clickType] selects the action and [target] is the
 * view holder, view, activity or fragment it acts on.
 * Bare reads of injected properties keep their initialization checks before the static buses are used.
 */
class ActivityScreenClickListener(val target: Any, val clickType: Int) : View.OnClickListener {

    /**
     * The view argument is never read: the action depends only on target and clickType, so a null
     * view behaves the same as a real one.
     */
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                val viewHolder = target as ActivityHistoryGraphItemViewHolder
                viewHolder.activityHistoryBus
                // The position is read when the click happens, not when the listener was made, so
                // a holder rebound to another row reports its current row.
                ActivityHistoryBus.graphItemClicks.onNext(ActivityHistoryGraphItemViewHolder.GraphItemClicked(viewHolder.adapterPosition))
            }
            1 -> {
                val viewHolder = target as ActivityHistoryListItemViewHolder
                viewHolder.activityHistoryBus
                ActivityHistoryBus.listItemClicks.onNext(ActivityHistoryListItemViewHolder.ListItemClicked(viewHolder.adapterPosition))
            }
            2 -> {
                val viewHolder = target as WorkoutItemViewHolder
                viewHolder.listener
            }
            3 -> {
                val viewHolder = target as ActivitiesExploreCard
                viewHolder.cardPresenter.onShowAllClicked()
            }
            4 -> {
                val viewHolder = target as ActivityListItemViewHolder
                // With no listener set, the safe call skips both the call and the read of
                // currentItem; with one set, a null currentItem throws on the non-null assertion.
                viewHolder.onItemClickedListener?.onItemClicked(viewHolder.currentItem!!)
            }
            5 -> {
                val viewHolder = target as ActivityCalendarDayViewHolder
                viewHolder.bus
                // Publishes the day this cell shows to the calendar page's shared timestamp
                // subject, where any subscriber receives it.
                ActivityCalendarPageBus.timestampSubject.onNext(viewHolder.day)
            }
            6 -> {
                val viewHolder = target as RotatingSelectMuscleGroupView
                viewHolder.presenter.onRotateClicked()
            }
            7 -> {
                val viewHolder = target as ActivityVideoView
                viewHolder.presenter.onVideoClicked()
            }
            8 -> {
                val viewHolder = target as CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder
                viewHolder.workoutBus
                // The emission carries no workout; it works only as a signal that the create
                // action was tapped.
                WorkoutBus.sOnCreateWorkoutClicked.onNext(null)
            }
            9 -> {
                val viewHolder = target as WorkoutPreviewViewHolder
                // A listener set on the holder takes precedence; the static bus gets the item only
                // when no listener is set.
                if (viewHolder.listener != null) {
                    viewHolder.listener!!.onItemClicked(viewHolder.item)
                } else {
                    viewHolder.workoutBus
                    WorkoutBus.sOnWorkoutListItemClicked.onNext(viewHolder.item)
                }
            }
            10 -> {
                val viewHolder = target as ChallengeDetailActivity
                viewHolder.presenter.joinChallenge()
            }
            11 -> {
                val viewHolder = target as CheckInCheckInBarcodeCreateActivity
                // The form's save: the presenter refuses an id that can't be a barcode with a
                // message on the view, stores a valid one and closes the screen.
                val binding = viewHolder.binding
                viewHolder.presenter.onSaveClicked(binding.barcodeInput.text.toString(), binding.nameInput.text.toString())
            }
            12 -> {
                val viewHolder = target as CheckInBarcodesActivity
                val presenter = viewHolder.presenter
                // The click only asks for the warning dialog; nothing is removed in this branch.
                presenter.showDeleteCheckinBarcodeWarningDialog()
            }
            13 -> {
                val viewHolder = target as ClubDetailActivity
                viewHolder.presenter.addClubToUserClubs()
            }
            14 -> {
                val viewHolder = target as ClubFinderActivity
                // popBackStack is asynchronous and pops only the top back-stack entry; with an
                // empty back stack the call does nothing.
                viewHolder.supportFragmentManager.popBackStack()
            }
            15 -> {
                val viewHolder = target as ClubSwitcherActivity
                // The club finder is opened with a fresh empty list as its argument.
                viewHolder.presenter.navigator.openClubFinder(ArrayList())
            }
            16 -> {
                val viewHolder = target as ClientBasicInfoFragment
                // Next on the basic-info step checks the fields and shows the error of each one
                // that fails.
                viewHolder.validate()
            }
            17 -> {
                val viewHolder = target as IntakeCard
                val navigator = viewHolder.presenter.navigator
                // The intent is built on the navigator's own activity, and the second argument to
                // startActivity is null.
                navigator.startActivity(Intent(navigator.activity, EditIntakeActivity::class.java), null)
            }
            18 -> {
                val viewHolder = target as NoteOverviewFragment
                // A tap here goes through the add-note button's handler.
                viewHolder.presenter.onAddNoteButtonClicked()
            }
            19 -> {
                val viewHolder = target as SelectCoachClientActivity
                val presenter = viewHolder.presenter
                // Continue hands the picked clients back to the caller; with none picked it is
                // reported as a load error rather than returning an empty selection.
                if (presenter.model.selectInteractor.selectedClients.isNotEmpty()) {
                    presenter.onContinueButtonClicked()
                } else {
                    presenter.view().showLoadErrorMessage()
                }
            }
            20 -> {
                val viewHolder = target as CoachHomeClientListFragment
                val presenter = viewHolder.presenter
                val navigator = presenter.navigator
                // The membership screen's intent comes from its own factory, given the navigator's
                // activity as context.
                val startIntent = CoachMembershipActivity.constructIntent(navigator.activity)
                navigator.startActivity(startIntent, null)
            }
            21 -> {
                val viewHolder = target as RegisterCoachBasicInfoFragment
                val presenter = viewHolder.presenter
                // Minimum lengths are 2 characters for first and last name, 1 for business name
                // and 7 for phone, counted on the strings as the view returns them, spaces
                // included. Each presenter.view!! read throws if the presenter holds no view.
                // Example: "Al", "Bo", "" and "5551234" fail only on the empty business name.
                val validFirstName = presenter.view!!.getFirstName().length >= 2
                val validLastName = presenter.view!!.getLastName().length >= 2
                val validBusinessName = presenter.view!!.getBusinessName().length >= 1
                val validPhone = presenter.view!!.getPhone().length >= 7
                if (validFirstName && validLastName && validBusinessName && validPhone) {
                    presenter.newCoachBus
                    RegisterNewCoachBus.registrationFailed.onNext(null)
                } else {
                    // Every failing field gets its own error call, so in the example above only
                    // showBusinessNameError runs, while a form with every field empty shows all
                    // four errors at once.
                    if (!validFirstName) {
                        presenter.view!!.showFirstNameError()
                    }
                    if (!validLastName) {
                        presenter.view!!.showLastNameError()
                    }
                    if (!validBusinessName) {
                        presenter.view!!.showBusinessNameError()
                    }
                    if (!validPhone) {
                        presenter.view!!.showPhoneError()
                    }
                }
            }
            22 -> {
                val viewHolder = target as RegisterCoachSurveyFragment
                viewHolder.presenter.registerNewCoachBus
                // The survey step's click emits on the shared termsAccepted subject after the
                // property read.
                RegisterNewCoachBus.termsAccepted.onNext(null)
            }
            23 -> {
                val diaryActivity = target as DiaryActivity
                val presenter = diaryActivity.presenter
                // Setting both loaded bounds to the same moment collapses the loaded range to
                // today before the reload runs. Each now() call reads the clock again, so the
                // stored values can differ by a few milliseconds.
                presenter.loadedStartDay = Timestamp.Factory.now()
                presenter.loadedEndDay = Timestamp.Factory.now()
                Timestamp.Factory.now()
                // The reload starts from the current moment, with null as its second argument.
                presenter.reloadDiaryFromDay(Timestamp.Factory.now(), null)
            }
            24 -> {
                val viewHolder = target as DiaryDayEmptyDelegateAdapter.ViewHolder
                // The empty-day row only forwards the tap to its listener, which is read without a
                // null check.
                viewHolder.listener.onEmptyDayClicked()
            }
            25 -> {
                val viewHolder = target as GroupSearchActivity
                // Passing true asks the search bar to animate into view.
                viewHolder.binding.searchBar.animateVisibility(true)
            }
            26 -> {
                val viewHolder = target as SearchGroupsItemAdapter.ViewHolder
                viewHolder.searchGroupsBus
                // The tapped row's item goes onto the static itemClicks subject, so any subscriber
                // of SearchGroupsBus sees it.
                SearchGroupsBus.itemClicks.onNext(viewHolder.item)
            }
            27 -> {
                val viewHolder = target as CustomHomeScreenFragment
                // The home screen opens the club switcher through its presenter's navigator, with
                // no arguments.
                viewHolder.presenter.navigator.openClubSwitcher()
            }
            28 -> {
                val viewHolder = target as AccountClubView
                val presenter = viewHolder.presenter
                val startIntent = Intent(presenter.navigator.activity, CoachClubSwitcherActivity::class.java)
                // The coach club switcher starts for a result with request code 27 and the
                // push-in-from-right transition; the result comes back tagged 27 to the
                // navigator's activity.
                presenter.navigator.startActivityForResultWithTransition(startIntent, 27, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            else -> {
                // This catch-all branch handles every code above 28 and below 0, so a target that
                // is not a DevicesConnectionsWidget throws here.
                val viewHolder = target as DevicesConnectionsWidget
                viewHolder.presenter.navigator.openConnectionOverview()
            }
        }
    }
}
