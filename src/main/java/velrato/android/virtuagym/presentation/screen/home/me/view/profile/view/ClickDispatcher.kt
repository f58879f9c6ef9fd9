/*
 * Routes clicks from many unrelated screens, cards, dialogs and list items through one
 * View.OnClickListener type. Each listener instance pairs a target object with an integer index,
 * and onClick casts the target to the type that index expects and runs that type's action. The
 * actions fall into a few patterns: publishing onto a shared static bus subject, calling a
 * listener or presenter held by the target, finishing the hosting activity, or logging an
 * analytics event and then navigating. The target and index must agree when the listener is built,
 * because a mismatched pair fails with a ClassCastException on the first click, not at
 * construction.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.view

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubFlexibleSchedule
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryListItemView
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProStatusCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView

// Shared click listener; index selects which kind of target handles the click.
class ClickDispatcher(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    /**
     * The View argument is ignored and every action depends only on target and index, so one
     * instance can be attached to any view.
     */
    override fun onClick(v: View?) {
        // Indices 0 through 23 each select one target type. Any other value, including a negative
        // one, falls to the else branch and treats target as a NavigationItemView.
        when (index) {
            0 -> {
                val headerView = target as HomeMeHeaderView
                headerView.presenter.profilePickerBus // throws if the bus was never injected
                // The emitted value is null, so subscribers learn only that the picker was tapped,
                // not which view sent it. Index 12 emits the same event, so the two sources look
                // alike downstream.
                ProfilePickerBus.profilePickerClicks.onNext(null)
            }
            1 -> {
                // Both schedule variants close their hosting activity, which must be an
                // AppCompatActivity or the cast throws.
                val schedule = target as ClubFlexibleSchedule
                (schedule.activity as AppCompatActivity).finish()
            }
            2 -> {
                val schedule = target as ClubWebSchedule
                (schedule.activity as AppCompatActivity).finish()
            }
            3 -> {
                val holder = target as ExploreSearchHeaderItemViewHolder
                // Only the header item's type is passed on, not the item itself.
                holder.listener.onHeaderClicked(holder.item.type)
            }
            4 -> {
                val holder = target as ExploreSearchResultItemViewHolder
                // With a null listener the call is skipped and the click does nothing.
                holder.listener?.onResultItemClicked(holder.item)
            }
            // Toggling goes through a static helper that takes the view itself as its argument.
            5 -> TrainingSummaryListItemView.toggleChecked(target as TrainingSummaryListItemView)
            6 -> {
                val holder = target as UserListItemViewHolder
                holder.userListBus // throws if the bus was never injected
                // The tapped item is published rather than null, so subscribers to
                // UserListBus.subject know which row was chosen.
                UserListBus.subject.onNext(holder.item)
            }
            7 -> {
                val holder = target as WorkoutEditorAddDayItemViewHolder
                holder.bus // throws if the bus was never injected
                // Adding a day carries no payload, while index 8 publishes the tapped day item on
                // a separate subject.
                WorkoutEditorBus.addDayClicks.onNext(null)
            }
            8 -> {
                val holder = target as WorkoutEditorDayItemViewHolder
                holder.bus // throws if the bus was never injected
                WorkoutEditorBus.dayClicks.onNext(holder.item)
            }
            9 -> {
                val adapter = target as WorkoutEditorImagesAdapter
                adapter.clickListener.onAddImageClicked()
            }
            10 -> {
                val activity = target as WorkoutHistoryActivity
                // Opens the workout overview with a null first argument and the current time from
                // Timestamp.Factory.now(). Index 13 makes the same navigator call from a different
                // target.
                activity.presenter.navigator.openWorkoutOverviewForDay(null, Timestamp.Factory.now())
            }
            11 -> {
                val card = target as BodyCompositionCard
                card.presenter.navigator.openFitnessBodyMetricComposition()
            }
            12 -> {
                val card = target as CoachUserProfileCard
                card.presenter.profilePickerBus // throws if the bus was never injected
                ProfilePickerBus.profilePickerClicks.onNext(null)
            }
            13 -> {
                val card = target as WorkoutsLibraryCard
                card.presenter.navigator.openWorkoutOverviewForDay(null, Timestamp.Factory.now())
            }
            14 -> {
                val card = target as ClubMemberProStatusCard
                // proStatusId is force-unwrapped, so if the client has no pro status id the click
                // throws a NullPointerException instead of opening anything.
                card.presenter.view.openProStatus(card.presenter.client.proStatusId!!)
            }
            15 -> {
                (target as TipCard).hideCard()
            }
            16 -> {
                (target as CoachProductsCard).presenter.toggleExpanded()
            }
            17 -> {
                // The show-all click is logged with content type "challenge" before the intent is
                // built and started.
                val presenter = (target as ChallengeExploreCard).presenter
                val params = AnalyticsParameterBuilder(null)
                params.add(AnalyticsParameterEvent.CONTENT_TYPE, "challenge")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, params)
                val navigator = presenter.navigator
                val intent = Intent(navigator.getActivity(), ChallengeOverviewActivity::class.java)
                // The String cast selects the putExtra overload for String, so the query extra is
                // stored as a null String. History mode is set to false.
                intent.putExtra("extra_prefilled_query", null as String?)
                intent.putExtra("ENABLE_HISTORY_MODE", false)
                // The activity is started through the navigator with the push-in-from-right
                // transition instead of a plain startActivity.
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            18 -> {
                val presenter = (target as EventExploreCard).presenter
                val params = AnalyticsParameterBuilder(null)
                // This logs the same event as index 17, told apart only by the content type
                // "class". Navigation is then left to openScheduleForToday instead of building an
                // intent here.
                params.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, params)
                presenter.navigator.openScheduleForToday()
            }
            19 -> {
                (target as JoinedGroupsCard).navigator.openGroupOverview()
            }
            20 -> {
                val card = target as NutritionHistoryCard
                // The click hands control to the food app through the presenter's food navigator.
                card.presenter.foodAppNavigator.switchToFoodApp()
            }
            21 -> {
                // A tap on the field outside the dialog's content hides the dialog.
                (target as CustomDialogFragment).hide()
            }
            22 -> {
                val dialog = target as UpgradeMembershipDialog
                // The dialog view is dismissed first, and the membership screen is then started
                // from an intent built with the navigator's activity.
                dialog.dialogView.dismiss()
                val navigator = dialog.navigator
                navigator.startIntent(CoachMembershipActivity.Companion.constructIntent(navigator.getActivity()))
            }
            23 -> {
                val holder = target as NavigationFabItemHolder
                // listener is force-unwrapped, so clicking a holder with no listener attached
                // throws.
                holder.listener!!.onCloseRequested()
            }
            else -> {
                val itemView = target as NavigationItemView
                val params = AnalyticsParameterBuilder(null)
                // The content name is the item's title resolved through the view's resources, so
                // the logged text follows the device language. The target screen comes from the
                // item's analytics screen name.
                params.add(AnalyticsParameterEvent.CONTENT_NAME, itemView.resources.getString(itemView.item.titleId))
                params.add(AnalyticsParameterEvent.TARGET_SCREEN, itemView.item.analyticsScreen.screenName)
                itemView.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FAB_NAVIGATION_ITEM_CLICKED, params)
                // Selection is forwarded only after the analytics event has been logged.
                itemView.listener.onItemSelected(itemView.item)
            }
        }
    }
}
