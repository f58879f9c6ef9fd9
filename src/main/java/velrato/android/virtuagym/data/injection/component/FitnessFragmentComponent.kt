/*
 * Dagger generates one component that performs field injection for the app's fragments, including
 * every inject method inherited from the feature fragment interfaces it extends, so all those
 * features share a single object graph and one component type. Bindings carrying @AppFragmentScope
 * are created once per component instance and reused by each fragment injected through that
 * instance. No modules or component dependencies are listed here, and Dagger checks the whole
 * graph at compile time, so a missing binding breaks the build rather than the running app.
 * Callers reach the right overload through the fragment's static type.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.scope.app.AppFragmentScope
import velrato.android.features.devices.injection.component.ExternalDevicesFragmentComponent
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import velrato.android.features.progress.injection.component.ProgressFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderList
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubFlexibleSchedule
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment

/**
 * Fragment-scoped injector of the fitness app. Injector serves every listed fragment interface
 * with this one component, so it extends each of them.
 */
@AppFragmentScope
@Component
interface FitnessFragmentComponent : FragmentComponent, ActivityUIFragmentComponent, ProgressFragmentComponent, HabitFragmentComponent, VideoWorkoutFragmentComponent, ExternalDevicesFragmentComponent, HeartRateFragmentComponent {
    fun inject(fragment: AccessFragment)
    fun inject(fragment: ActivityPlayerPageFragment)
    fun inject(fragment: ChallengeUpdatesFragment)
    fun inject(fragment: ChallengeInformationFragment)
    fun inject(fragment: ChallengeLeaderboardFragment)
    /**
     * A newly added fragment needs its own overload here or in a parent interface. Without one,
     * the call either fails to compile or resolves to an overload for a superclass and leaves the
     * subclass fields unset.
     */
    fun inject(fragment: RegisterCoachSurveyFragment)
    fun inject(fragment: RegisterCoachBasicInfoFragment)
    fun inject(fragment: CoachHomeLibraryFragment)
    fun inject(fragment: CoachHomeAccountFragment)
    fun inject(fragment: CoachHomeClientListFragment)
    fun inject(fragment: CoachHomeFeedFragment)
    fun inject(fragment: CoachClientPlanFragment)
    fun inject(fragment: ClientBasicInfoFragment)
    fun inject(fragment: CoachClientAccountFragment)
    fun inject(fragment: CoachClientCoachingFragment)
    fun inject(fragment: CoachClientPerformanceFragment)
    fun inject(fragment: NoteOverviewFragment)
    fun inject(fragment: ClubFinderList)
    fun inject(fragment: ClubFinderSearchDialog)
    fun inject(fragment: HomeMyPlanFragment)

    fun inject(fragment: HomeCommunityFragment)

    fun inject(fragment: HomeMeFragment)
    /**
     * Injecting the same instance again repeats every field write. Unscoped dependencies are then
     * replaced by new objects, while scoped ones stay identical within this component.
     */
    fun inject(fragment: ClubBannerItemFragment)
    fun inject(fragment: CustomHomeScreenFragment)
    fun inject(fragment: HomeExploreFragment)
    fun inject(fragment: SearchGroupsFragment)
    fun inject(fragment: ScheduleDayFragment)
    /**
     * Both schedule types need separate overloads. An overload for a shared base type would skip
     * the fields that each type declares itself.
     */
    fun inject(fragment: ClubWebSchedule)
    fun inject(fragment: ClubFlexibleSchedule)
    /**
     * Each intake fragment has its own overload, so the order of declarations here has no effect
     * on which one a call resolves to.
     */
    fun inject(fragment: LevelIntakeFragment)
    fun inject(fragment: MyCoachBreadCrumbFragment)
    fun inject(fragment: BirthdayIntakeFragment)
    fun inject(fragment: WeightIntakeFragment)
    fun inject(fragment: HeightIntakeFragment)
    fun inject(fragment: GenderIntakeFragment)
    fun inject(fragment: WorkoutDetailHeaderDetailFragment)
    fun inject(fragment: CalendarDayPageFragment)
}
