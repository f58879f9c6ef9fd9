/*
 * Declares a Dagger component whose generated implementation fills the @Inject fields and methods
 * of objects Dagger does not construct itself: list view holders, delegate adapters, cards,
 * widgets, forms and dialogs. A caller holds one component instance and passes each target object,
 * once it exists, to the inject overload for that object's declared type. Injected members stay
 * unset until that call. By extending several feature view components, the interface takes on
 * their injection and provision methods as well, so one instance serves all of them. Dagger checks
 * every dependency of every inherited method at compile time.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.injection.component.ViewComponent
import velrato.android.common.injection.scope.app.AppViewScope
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import velrato.android.features.progress.injection.component.ProgressViewComponent
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView
import velrato.android.virtuagym.presentation.screen.activity.editor.view.StrengthEditorView
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursCard
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.advanced.CoachClientAdvancedForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionListItemViewHolder
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayExternalActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayGpsPathDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayVideoWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidget
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.list.ActiveConnectionsAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.HomeMeHeaderView
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.StepSlider
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProSubscriptionCard
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalView
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemViewHolder
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProStatusCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.mindvibe.MindvibeCard
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView
import velrato.android.virtuagym.presentation.widget.progressindicator.BrandAwareStepsProgressIndicator
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView

@AppViewScope
@Component
interface FitnessViewComponent: ViewComponent, ActivityUIViewComponent, HabitViewComponent, ProgressViewComponent,
        VideoWorkoutViewComponent, CoachingViewComponent, HeartRateViewComponent, ExternalDevicesViewComponent{
    fun inject(target: DiaryDayHeaderDelegateAdapter.ViewHolder)
    fun inject(target: DiaryDayActivitiesDelegateAdapter.ViewHolder)
    fun inject(target: DiaryDayWorkoutDelegateAdapter.ViewHolder)
    fun inject(target: DiaryDayEventDelegateAdapter.ViewHolder)
    fun inject(target: DiaryDayExternalActivitiesDelegateAdapter.ViewHolder)
    fun inject(target: DiaryDayVideoWorkoutDelegateAdapter)
    fun inject(target: DiaryDayStepsDelegateAdapter)
    fun inject(target: DiaryDayGpsPathDelegateAdapter)

    /**
     * Header, banner and tile rows each have their own holder type, so each row kind needs its own
     * overload. A new row kind gets no injection until an overload for its holder type is declared
     * here.
     */
    fun inject(target: CustomHomeScreenItemHeaderDelegateAdapter.ViewHolder)
    fun inject(target: CustomHomeScreenItemBannerDelegateAdapter.ViewHolder)
    fun inject(target: CustomHomeScreenItemTileDelegateAdapter.ViewHolder)

    /**
     * The three holder types are nested in their adapters and are named in qualified form. Moving
     * or renaming one of them means updating the import and the parameter type here, or the build
     * fails.
     */
    fun inject(target: GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder)
    fun inject(target: GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder)
    fun inject(target: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder)

    fun inject(target: StreamItemBaseViewHolder)
    fun inject(target: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder)

    /**
     * The editor views are injected like any other target. The call must come after the view
     * exists and before any injected member is read, because Dagger only fills fields on an
     * existing instance and never creates the view.
     */
    fun inject(target: StrengthEditorView)
    fun inject(target: CardioEditorView)
    fun inject(target: ExploreSearchResultItemViewHolder)
    fun inject(target: ExploreSearchHeaderItemViewHolder)
    fun inject(target: WorkoutHistoryItemViewHolder)

    fun inject(target: WorkoutsCard)
    fun inject(target: ClubMemberProductCard)

    /**
     * The call runs synchronously and returns nothing; when it returns, the target's injected
     * members are set. If constructing a dependency throws, the exception leaves the call and the
     * target may be left with only some members set.
     */
    fun inject(target: UserListItemViewHolder)
    fun inject(target: JStyleSyncingDialog)
    fun inject(target: ClubFinderListItemViewHolder)
    fun inject(target: ClubFinderSearchServiceItemViewHolder)
    fun inject(target: BrandAwareStepsProgressIndicator)
    /**
     * The four club detail parts each have a separate overload, so each needs its own call. A
     * dependency they have in common is built once per call unless its binding carries the view
     * scope.
     */
    fun inject(target: ClubOpeninghoursCard)
    fun inject(target: ClubLocationCard)
    fun inject(target: ClubContactCard)
    fun inject(target: ConnectionListItemViewHolder)
    fun inject(target: ClubNameHeader)
    fun inject(target: NotificationItemViewHolder)
    fun inject(target: GroupOverviewItemViewHolder)
    fun inject(target: ScheduleEventItemViewHolder)
    /**
     * The coach profile holder is nested in its adapter. Injecting the adapter would not reach it;
     * the holder itself is the target.
     */
    fun inject(target: CoachOverviewAdapter.CoachProfileViewHolder)

    fun inject(target: AccountClubView)
    fun inject(target: ActivateCoachClientCard)

    /**
     * The navigation item view, and further down the brand-aware floating action button and its
     * item holder, are injected independently. Injecting one of them does not inject the others.
     */
    fun inject(target: NavigationItemView)

    fun inject(target: HomeMeHeaderView)
    fun inject(target: HomeMeProductsCard)

    fun inject(target: ChallengeViewHolder)

    fun inject(target: JoinedGroupsCard)

    /**
     * Coach client screens use three list holders plus cards and forms for account, address, bank,
     * advanced, intake and medical data. Each form is a separate target, so they share one
     * instance of a dependency only when its binding is scoped.
     */
    fun inject(target: CoachClientListAdapter.ViewHolder)
    fun inject(target: NoteOverviewAdapter.ViewHolder)
    fun inject(target: SelectedCoachClientAdapter.ViewHolder)
    fun inject(target: ClientInfoCard)
    fun inject(target: CoachClientAddressForm)
    fun inject(target: CoachClientBankForm)
    fun inject(target: CoachClientAdvancedForm)
    fun inject(target: IntakeCard)
    fun inject(target: MedicalCard)

    fun inject(target: CoachProfileHeaderCard)
    fun inject(target: WorkoutsLibraryCard)
    fun inject(target: CoachUserProfileCard)
    fun inject(target: BodyCompositionCard)
    fun inject(target: CoachContactInfoCard)
    fun inject(target: ActivityLibraryCard)
    fun inject(target: CoachSkillsCard)
    fun inject(target: CoachProductsCard)
    /**
     * Leaderboard header and user rows have separate holder types, so a list mixing both kinds
     * must pick the matching overload for each row.
     */
    fun inject(target: ChallengeLeaderboardHeaderItemViewHolder)
    fun inject(target: ChallengeLeaderboardUserItemViewHolder)

    /**
     * The workout editor image holder is nested in its adapter, while the add-day and day holders
     * are top-level types; all three are injected as separate targets.
     */
    fun inject(target: WorkoutEditorImagesAdapter.WorkoutImageViewHolder)
    fun inject(target: WorkoutEditorAddDayItemViewHolder)
    fun inject(target: WorkoutEditorDayItemViewHolder)

    /**
     * The calendar widget and the week pager day view are injected separately. Injecting the
     * calendar does not reach any day views it may show.
     */
    fun inject(target: CalendarWidget)
    fun inject(target: WeekPagerDayView)

    /**
     * The compact workout preview holder and the create-workout action holder sit in the same list
     * area, but each kind of holder needs its own call.
     */
    fun inject(target: WorkoutPreviewViewHolder)
    fun inject(target: CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder)

    fun inject(target: ConnectDisconnectWithCoachCard)
    fun inject(target: SearchGroupsItemAdapter.ViewHolder)
    fun inject(target: WorkoutDetailHeaderItemDelegateAdapter.ViewHolder)
    /**
     * The challenge card and the challenge item holder are separate targets. Injecting the card
     * leaves the item holders untouched until each is passed in.
     */
    fun inject(target: ChallengeCard)
    fun inject(target: ChallengeItemViewHolder)
    fun inject(target: ChallengeExploreCard)
    fun inject(target: EventExploreCard)

    /**
     * Onboarding and account cards are injected the same way. The step slider's dependencies
     * resolve like those of any other view here.
     */
    fun inject(target: ProSubscriptionCard)
    fun inject(target: StepSlider)
    fun inject(target: AccountNavigationCard)
    fun inject(target: FitnessAppCard)
    fun inject(target: StatisticsCard)

    /**
     * Injecting a history card does not reach its item views, because members injection touches
     * only the passed object. Each HistoryCardItemView and NutritionHistoryItemView needs its own
     * call on this interface.
     */
    fun inject(target: HistoryCard)
    fun inject(target: HistoryCardItemView)
    fun inject(target: NutritionHistoryCard)
    fun inject(target: NutritionHistoryItemView)
    fun inject(target: NutritionPlanCard)

    fun inject(target: TipCard)
    fun inject(target: ClubMemberProStatusCard)
    fun inject(target: ActiveConnectionsAdapter.ViewHolder)
    fun inject(target: DevicesConnectionsWidget)
    fun inject(target: ActivityStatisticsTotalView)
    fun inject(target: MindvibeCard)
    fun inject(target: BrandAwareNavigationFab)
    fun inject(target: NavigationFabItemHolder)
    fun inject(target: MyCoachSelectorView)
    fun inject(target: AiCoachPromotionCard)
    /**
     * The heart rate dialog is injected through this component, even though heart rate injection
     * methods are also inherited from HeartRateViewComponent. Its bindings are resolved within
     * this same component instance.
     */
    fun inject(target: EditMaxHeartRateDialog)
    fun inject(target: DisconnectClientCard)
    /**
     * The last overload follows the same rule as the rest: an object is injected only if it, not
     * its container, is passed to an overload for its exact type.
     */
    fun inject(target: VideoWorkoutExploreWidget)
}
