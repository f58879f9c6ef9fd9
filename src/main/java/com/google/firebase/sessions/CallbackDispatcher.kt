/*
 * Routes callbacks from billing, pull-to-refresh, nested scroll, map camera, OAuth token, activity
 * result, OkHttp event-listener and Rx action sources to the screen, presenter or function held in
 * `target`, with `kind` choosing the handler inside each override. The same `kind` number means
 * different targets in different methods: 1 is ProPricingPresenter for purchases but
 * WorkoutEditorPresenter for `call`. So the `target`/`kind` pair must match the interface the
 * instance is registered under. Any unlisted `kind` falls to that method's `else` branch, and a
 * `target` of the wrong type there throws ClassCastException. `apply` and `create` ignore `kind`
 * entirely.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.google.firebase.sessions

import androidx.activity.result.ActivityResultCallback
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.datatransport.Transformer
import com.google.android.gms.maps.GoogleMap
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor.Companion.HealthConnectPermissions
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.healthconnect.view.HealthConnectIntakeFragment
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse
import okhttp3.Call
import okhttp3.EventListener
import rx.functions.Action1

/**
 * Shared callback implementation for several screens.
 * @property target the object the callback works on
 * @property kind selects which handler runs for [target]
 */
public class CallbackDispatcher(
    public val target: Any,
    public val kind: Int,
) :
    Transformer<Any, ByteArray>,
    PurchasesUpdatedListener,
    NestedScrollView.OnScrollChangeListener,
    GoogleMap.OnCameraMoveStartedListener,
    AuthorizationService.TokenResponseCallback,
    SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<Any>,
    EventListener.Factory,
    Action1<Any?> {

    /**
     * Handles [PurchasesUpdatedListener.onPurchasesUpdated]
     */
    public override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: MutableList<Purchase>?,
    ) {
        // Only kind 1 goes to ProPricingPresenter; every other value is cast to
        // CoachMembershipPresenter. Neither branch inspects `billingResult`, so failed and
        // successful results take the same path.
        when (kind) {
            1 ->
                (
                    target as ProPricingPresenter
                ).run {
                    val interactorNonNull = becomeProInteractor
                    // `billingClient` must already be assigned when purchase updates arrive, or
                    // `!!` throws NullPointerException before the interactor is reached.
                    val billingClientNonNull =
                        billingClient!!
                    // The purchase list is passed on as received, null included, so handling a
                    // null list is left to `handleBillingInventory`.
                    interactorNonNull.handleBillingInventory(
                        list,
                        billingClientNonNull,
                    )
                }
            else ->
                (
                    target as CoachMembershipPresenter
                ).run {
                    val interactorNonNull = coachIabInteractor
                    val billingClientNonNull = billingClient!!
                    // Each purchase is acknowledged in its own call, with the presenter passed as
                    // `this`. A null list skips the loop, so nothing is acknowledged, while an
                    // empty list simply makes no calls.
                    list?.forEach {
                        interactorNonNull.acknowledgePurchase(
                            it,
                            billingClientNonNull,
                            this,
                        )
                    }
                }
        }
    }

    /**
     * Handles [SwipeRefreshLayout.OnRefreshListener.onRefresh]
     */
    public override fun onRefresh() {
        // The explicit cases are 5 to 12 and 15 to 18. Any other value, including 13 and 14,
        // reaches the `else` branch and is cast to NotificationCenterActivity.
        when (kind) {
            18 ->
                (
                    target as HomeMyPlanFragment
                ).presenter.onPullToRefresh()
            17 ->
                (
                    target as HomeExploreFragment
                ).presenter.onSwipeToRefresh()
            16 ->
                (
                    target as GroupOverviewActivity
                ).run {
                    val presenterNonNull = presenter
                    presenterNonNull.refreshOtherGroups()
                }
            15 ->
                (
                    target as TrainingDetailsActivity
                ).presenter.onSwipeToRefresh()
            12 ->
                (
                    target as CoachHomeClientListFragment
                )
                    .presenter
                    .reloadClients()
            // Kinds 7 to 11 share one shape: they reload the COACH_SELECTED_CLIENT_SYNC worker
            // type and then clear the spinner. The spinner is cleared as soon as `reload` returns,
            // not when the sync itself finishes.
            11 ->
                (
                    target as CoachClientPlanFragment
                ).apply {
                    val workerManagerNonNull =
                        presenter.syncWorkerManager
                    workerManagerNonNull.reload(
                        FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type,
                    )
                    binding.swipeRefreshLayout.isRefreshing =
                        false
                }
            10 ->
                (
                    target as CoachClientPerformanceFragment
                ).apply {
                    val workerManagerNonNull =
                        presenter.syncWorkerManager
                    workerManagerNonNull.reload(
                        FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type,
                    )
                    binding.swipeRefreshLayout.isRefreshing =
                        false
                }
            9 ->
                (
                    target as NoteOverviewFragment
                ).apply {
                    val workerManagerNonNull =
                        presenter.syncWorkerManager
                    workerManagerNonNull.reload(
                        FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type,
                    )
                    // Each fragment names its SwipeRefreshLayout binding differently
                    // (`swipeRefreshLayout`, `swipeRefresh`, `swiperefresh`), so a refactor of
                    // these branches must keep each binding name.
                    binding.swipeRefreshLayout.isRefreshing =
                        false
                }
            8 ->
                (
                    target as CoachClientCoachingFragment
                ).apply {
                    // Unlike kinds 7 and 9 to 11, this fragment holds its own `syncWorkerManager`
                    // rather than reaching it through its presenter.
                    val workerManagerNonNull =
                        syncWorkerManager
                    workerManagerNonNull.reload(
                        FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type,
                    )
                    binding.swipeRefresh.isRefreshing =
                        false
                }
            7 ->
                (
                    target as CoachClientAccountFragment
                ).apply {
                    val workerManagerNonNull =
                        presenter.syncWorkerManager
                    workerManagerNonNull.reload(
                        FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type,
                    )
                    binding.swiperefresh.isRefreshing =
                        false
                }
            6 ->
                (
                    target as ChallengeOverviewActivity
                ).run {
                    val presenterNonNull =
                        presenter
                    // The loading state is shown before either request starts, so both the search
                    // path and the full-list path begin from the same visible state.
                    presenterNonNull.view.showLoading()
                    // A non-empty search term repeats the current search, calling `search` with 1
                    // and that term. An empty term reloads the full challenge list, so a refresh
                    // keeps any active filter.
                    if (presenterNonNull.searchTerm.isNotEmpty()) {
                        presenterNonNull.search(1, presenterNonNull.searchTerm)
                    } else {
                        presenterNonNull.loadChallenges()
                    }
                }
            // Refreshing a challenge detail screen schedules a sync of the CHALLENGE_UPDATE_SYNC
            // worker type through the presenter, and leaves the spinner state untouched here.
            5 ->
                (
                    target as ChallengeDetailActivity
                ).presenter.syncData(
                    FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type,
                )
            else ->
                (
                    target as NotificationCenterActivity
                ).presenter.refresh()
        }
    }

    /**
     * Handles [NestedScrollView.OnScrollChangeListener.onScrollChange]
     */
    public override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        // Kind 2 is VideoWorkoutOverviewActivity; any other value is WorkoutOverviewActivity. Both
        // scale the elevation of the toolbar and the filter bar by the new `scrollY`. The video
        // screen sets search focus first, while the workout screen sets it after the elevation.
        when (kind) {
            2 -> {
                (
                    target as VideoWorkoutOverviewActivity
                ).run {
                    // The focus call runs even when the toolbar context is null, in which case
                    // only the elevation updates are skipped.
                    presenter.view.setFocusOnSearchWidget()
                    (binding.toolbar.context)?.let { context ->
                        UIExtensionsUtils.setScaledElevation(context, binding.toolbar, scrollY)
                        UIExtensionsUtils.setScaledElevation(context, binding.filterBar, scrollY)
                    }
                }
            }
            else -> {
                (
                    target as WorkoutOverviewActivity
                ).apply {
                    // Inside `run` the context is `this`, so it is passed straight through as the
                    // first argument of each elevation call.
                    binding.toolbar.context?.run {
                        UIExtensionsUtils.setScaledElevation(
                            this,
                            binding.toolbar,
                            scrollY,
                        )
                        UIExtensionsUtils.setScaledElevation(
                            this,
                            binding.filterBar,
                            scrollY,
                        )
                    }
                    presenter.view.focusOnSearchWidget()
                }
            }
        }
    }

    /**
     * Handles [GoogleMap.OnCameraMoveStartedListener.onCameraMoveStarted]
     */
    public override fun onCameraMoveStarted(reason: Int) {
        // The `when` has only an `else` branch, so `kind` never changes behaviour. `target` must
        // be a zero-argument function, and it runs only for user gestures; camera moves started by
        // the API or by developer animation are ignored.
        when (kind) {
            else ->
                (
                    target as () -> Unit
                ).takeIf {
                    reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
                }?.invoke()
        }
    }

    /**
     * Handles [AuthorizationService.TokenResponseCallback.onTokenRequestCompleted]
     */
    public override fun onTokenRequestCompleted(
        response: TokenResponse?,
        ex: AuthorizationException?,
    ) {
        // Kind 4 is CmaAccessPresenter; any other value is AccessFragmentPresenter. Both branches
        // follow the same steps on a non-null response: load the stored auth state, update it with
        // the response and exception, save it, then mark `profile.authtype` as OAuth.
        when (kind) {
            4 ->
                (
                    target as CmaAccessPresenter
                ).run {
                    if (response != null) {
                        // This presenter uses its own held interactor. The other branch builds a
                        // fresh one from `context` on every callback.
                        val interactor = vgOauthStatePrefsInteractor
                        val stateCopy =
                            interactor.loadAuthState()
                        // The loaded state is updated and then written back. Skipping
                        // `saveAuthState` would leave the token only in this local object.
                        stateCopy.update(response, ex)
                        interactor.saveAuthState(
                            stateCopy,
                        )
                        VelratoAppBase.getInstance().setString("profile.authtype", VelratoPrefs.AUTHTYPE_OAUTH)
                        // The login progress is shown before `onAccessGranted` runs, and both
                        // calls go to the nested `accessPresenter`, not to the CMA presenter's own
                        // view.
                        accessPresenter.view.showLoginProgress()
                        accessPresenter.onAccessGranted()
                    } else {
                        // When `response` is null, `ex` must be non-null; otherwise `!!` throws
                        // NullPointerException instead of showing the message.
                        view.showMessage(
                            "authorization failed: ${ex!!.message}",
                        )
                    }
                }
            else ->
                (
                    target as AccessFragmentPresenter
                ).run {
                    if (response != null) {
                        val interactor =
                            VgOauthStatePrefsInteractor
                                .create(context)
                        val stateCopy =
                            interactor.loadAuthState()
                        stateCopy.update(response, ex)
                        interactor.saveAuthState(stateCopy)
                        VelratoAppBase.getInstance().setString("profile.authtype", VelratoPrefs.AUTHTYPE_OAUTH)
                        // This branch only reports success to the view. Unlike the CMA branch, it
                        // does not call `onAccessGranted` or show login progress.
                        view.showMessage("authorized")
                    } else {
                        view.showMessage(
                            "authorization failed: ${ex!!.message}",
                        )
                    }
                }
        }
    }

    /**
     * Handles [ActivityResultCallback.onActivityResult] for the Health Connect permission request
     */
    public override fun onActivityResult(result: Any) {
        // Kind 14 is ConnectionOverviewActivity; any other value is HealthConnectIntakeFragment.
        // `result` must be a Set, and each element is cast to String inside the `any` lambda. A
        // non-String element therefore throws ClassCastException, and an empty set is treated as a
        // denial.
        when (kind) {
            14 ->
                (
                    target as ConnectionOverviewActivity
                ).run {
                    val granted = result as Set<*>
                    val permissions =
                        HealthConnectPermissions.values()
                    // The requestable permission strings are rebuilt from
                    // `HealthConnectPermissions.values()` on every callback, so a permission added
                    // to that enum is recognised here without further changes.
                    val permissionsToRequest =
                        permissions.map {
                            it.permission
                        }
                    // Any granted Health Connect permission counts as a successful connection
                    if (granted.any { permissionsToRequest.contains(it as String) }) {
                        // The connection is enabled before the presenter refreshes, so the
                        // refreshed connection items can reflect the new state.
                        healthConnect.enableConnection()
                        presenter.refreshConnectionItems()
                    } else {
                        val deniedAmount =
                            VelratoAppBase.getInstance().getInt("health_connect.permission_denied_amount", 0)
                        // The denial counter defaults to 0, so the first denial stores 1, and a
                        // stored 2 becomes 3. `setInt` takes the value before the key. This branch
                        // never resets the counter.
                        VelratoAppBase.getInstance().setInt(deniedAmount + 1, "health_connect.permission_denied_amount")
                    }
                }
            else ->
                (
                    target as HealthConnectIntakeFragment
                ).run {
                    val granted = result as Set<*>
                    val permissions =
                        HealthConnectPermissions.values()
                    val permissionsToRequest =
                        permissions.map {
                            it.permission
                        }
                    // Any granted Health Connect permission counts as a successful connection
                    if (granted.any { permissionsToRequest.contains(it as String) }) {
                        healthConnect.enableConnection()
                        // Here the presenter is told that Health Connect is connected, rather than
                        // asked to refresh a connection list as on the overview screen.
                        presenter.onHealthConnectConnected()
                    } else {
                        val deniedAmount =
                            VelratoAppBase.getInstance().getInt("health_connect.permission_denied_amount", 0)
                        VelratoAppBase.getInstance().setInt(deniedAmount + 1, "health_connect.permission_denied_amount")
                    }
                }
        }
    }

    /**
     * Handles [EventListener.Factory.create]
     */
    public override fun create(call: Call): EventListener =
        target as EventListener

    /**
     * Handles [Action1.call]
     */
    public override fun call(t: Any?) {
        // Kinds 0 to 3 all cast `target` to WorkoutEditorPresenter. Any other kind treats `target`
        // as a one-argument function, passes `t` to it and discards whatever it returns.
        when (kind) {
            // Kind 3 ignores `t` and only clears the current selection.
            3 ->
                (
                    target as WorkoutEditorPresenter
                ).selector
                    .clear()
            2 ->
                (
                    target as WorkoutEditorPresenter
                ).run {
                    selector.clear()
                    // The selection is cleared before the day is reset. `t` must be a
                    // WorkoutEditorDayListItem, or the cast throws.
                    resetDay(t as WorkoutEditorDayListItem)
                }
            1 ->
                (
                    target as WorkoutEditorPresenter
                ).run {
                    // The current order is saved before a new day is appended, and `t` is ignored.
                    // For example, day names ["Mon", "Tue"] become ["Mon", "Tue", ""], and then
                    // `recalculateDaysLength` runs on the same plan object.
                    saveNewOrder()
                    // A mutable copy is extended and assigned back through the `dayNames` setter,
                    // rather than the list held by the plan being changed in place.
                    val dayNames = planDefinition.dayNames.toMutableList()
                    dayNames.add("")
                    val plan = planDefinition
                    plan.dayNames = dayNames
                    plan.recalculateDaysLength()
                }
            0 ->
                (
                    target as WorkoutEditorPresenter
                ).run {
                    // The workout-created event, with the plan name as CONTENT_NAME, is logged
                    // only for new workouts. Hiding the dialog and finishing with a result happen
                    // for new and existing workouts alike.
                    if (view.isNewWorkout) {
                        val builder =
                            AnalyticsParameterBuilder(null).apply {
                                add(
                                    AnalyticsParameterEvent.CONTENT_NAME,
                                    planDefinition.name,
                                )
                            }
                        analyticsInteractor.logEvent(
                            AnalyticsEvent.ACTION_WORKOUT_CREATED,
                            builder,
                        )
                    }
                    view.hideLoadingDialog()
                    view.finishWithResult()
                }
            else ->
                (
                    target as (Any?) -> Any?
                ).invoke(t)
        }
    }

    /**
     * Encodes a [SessionEvent] as JSON bytes for [Transformer.apply]
     */
    public override fun apply(input: Any): ByteArray {
        // `kind` is ignored and `input` must be a SessionEvent. The encoder's JSON string is
        // returned as its UTF-8 bytes, so non-ASCII characters take more than one byte each.
        val json = SessionEvents.SESSION_EVENT_ENCODER.encode(input as SessionEvent)
        return json.toByteArray(Charsets.UTF_8)
    }
}
