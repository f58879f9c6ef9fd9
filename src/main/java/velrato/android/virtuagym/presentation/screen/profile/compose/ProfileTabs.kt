/*
 * Composables for the profile pager's pages and the pieces of the achievements page. Posts and
 * updates share one composable, which picks its list and load status from the state by page. The
 * performance and club pages host existing View cards through AndroidView factories. When the
 * state's refreshed flag is true, each page scrolls back to the top and resets the toolbar.
 * Performance and club do this inline, scrolling the toolbar state by 1000 and then calling a
 * clear action. Posts and achievements hand the flag to helpers.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import kotlinx.coroutines.sync.Mutex
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.components.quickactions.QuickActions
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

/**
 * The posts or the updates of a profile, as [page] says: the write-post row on one's own posts,
 * the loaded items, a loader while a page is fetched and the empty text when nothing came. The
 * next page is asked for near the end of the list; a pull refreshes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PostsTab(
    state: UserProfileState,
    page: UserProfileViewModel.Page,
    listState: LazyListState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    userId: Long,
    clubId: Long,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollRepository: PollApiRepository,
    toolbarState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState,
) {
    // Remembered so the same scope and mutex reach every run of the load-more effect for this
    // composable.
    val scope = rememberCoroutineScope()
    val mutex = remember { Mutex() }
    val accent = accentColor()
    val isPosts = page == UserProfileViewModel.Page.POSTS
    // Any page other than POSTS reads the social updates and their status.
    val updates = if (isPosts) state.posts else state.socialUpdates
    val status = if (isPosts) state.postsStatus else state.socialStatus
    // Keyed only on listState and page, so the watcher restarts when either changes but not when
    // state changes; it keeps the state it was started with.
    LaunchedEffect(listState, page) { loadMorePostsOnScroll(listState, state, scope, mutex, viewModel, page) }
    // The effect runs whenever refreshed changes value but acts only when it is true.
    LaunchedEffect(state.refreshed) { if (state.refreshed) resetPostsScroll(listState, toolbarState, viewModel) }
    // The indicator follows state.isRefreshing; a pull runs PullRefreshAction in this scope.
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, PullRefreshAction(scope, viewModel))
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // The write-post row appears only on the posts page of one's own profile. It never
            // appears on updates or on another member's profile.
            if (isPosts && state.isOwnProfile) {
                item { PostsPageWritePostItem(true, state, imageLoader, userId, viewModel).invoke(this) }
            }
            // The accent is passed as ARGB values widened to Long, once at full alpha and once at
            // half. isOwnProfile fills two separate parameters of the item.
            items(updates) { socialUpdate ->
                with(
                    PostsPageItem(
                        state, socialUpdate, viewModel, imageLoader, accent.toArgb().toLong(),
                        accent.copy(alpha = 0.5f).toArgb().toLong(), deeplinkHandler, pollRepository,
                        durationFormatter, dateFormatter, state.isOwnProfile, state.isOwnProfile, scope
                    )
                ) { Content() }
            }
            when {
                // Loading takes priority: while a page loads, the loader row shows even if the
                // list is empty. The empty text needs a Success with no items, so an error state
                // shows neither row.
                status is ApiResult.Loading -> item { with(PostsPageLoaderItem(accent)) { Content() } }
                updates.isEmpty() && status is ApiResult.Success ->
                    item { PostsPageEmptyContent(page, state.isOwnProfile, accent).invoke(this) }
            }
        }
        // Drawn after the list inside the Box, so it sits on top of it, centred at the top.
        PullRefreshIndicator(state.isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * The member's history, body composition (where the club has it) and connected devices, each the
 * card of the home screen hosted as a view.
 */
@Composable
fun PerformanceTab(
    state: UserProfileState,
    viewModel: UserProfileViewModel,
    toolbarState: CollapsingToolbarScaffoldState,
) {
    val scrollState = rememberScrollState()
    LaunchedEffect(state.refreshed) {
        if (state.refreshed) {
            scrollState.scrollTo(0)
            // The clear action runs last, after the column and the toolbar have both been
            // scrolled, so the flag stays set until then.
            toolbarState.toolbarState.animateScrollBy(1_000f)
            PerformanceTabClearStatusAction(viewModel)()
        }
    }
    // Keyed on Unit, so visibility is requested once each time the tab enters composition, not on
    // each refresh.
    LaunchedEffect(Unit) { viewModel.loadBodyCompositionVisibility() }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)) {
        AndroidView(factory = PerformanceTabHistoryCardFactory, modifier = Modifier.fillMaxWidth())
        // Until the view model reports that the card can be shown, the column holds only the
        // history and devices cards.
        if (state.canShowBodyComposition) {
            AndroidView(factory = PerformanceTabBodyCompositionCardFactory, modifier = Modifier.fillMaxWidth())
        }
        // Only this card gets an update block, which receives the current state through
        // PerformanceTabDevicesRefresh; the other cards are only built by their factories.
        AndroidView(
            factory = PerformanceTabDevicesConnectionsWidgetFactory,
            modifier = Modifier.fillMaxWidth(),
            update = PerformanceTabDevicesRefresh(state)
        )
    }
}

/**
 * The profile's stats (calories, distance, duration) and, where shown, its achievements, three
 * a row. The achievements are loaded for [userId] when the tab opens.
 */
@Composable
fun achievementsTab(
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    toolbarState: CollapsingToolbarScaffoldState,
    userId: Long,
    dateFormatter: DateFormatter,
) {
    // Reads the state from the view model itself, unlike the other tabs, which receive it as a
    // parameter.
    val state = viewModel.subscribeToState()
    val listState = rememberLazyListState()
    // Loads again only when userId changes, not on refresh.
    LaunchedEffect(userId) { viewModel.loadAchievements() }
    LaunchedEffect(state.refreshed) {
        if (state.refreshed) achievementsTabScrollEffect(listState, toolbarState, viewModel)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        content = AchievementsTabLazyContent(state, System.currentTimeMillis(), imageLoader, viewModel, dateFormatter)
    )
}

/** The member's club: its card, the club's quick actions and its products. */
@Composable
fun clubTab(
    state: UserProfileState,
    viewModel: UserProfileViewModel,
    toolbarState: CollapsingToolbarScaffoldState,
    userId: Long,
) {
    val scrollState = rememberScrollState()
    // Quick actions are updated once per userId. The row below stays hidden while the list is
    // empty.
    LaunchedEffect(userId) { viewModel.updateClubQuickActions() }
    LaunchedEffect(state.refreshed) {
        if (state.refreshed) {
            scrollState.scrollTo(0)
            toolbarState.toolbarState.animateScrollBy(1_000f)
            ClubTabClearStatusAction(viewModel)()
        }
    }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)) {
        AndroidView(factory = AccountClubViewFactory, modifier = Modifier.fillMaxWidth())
        if (state.quickActions.isNotEmpty()) {
            QuickActions(actions = state.quickActions, tint = accentColor())
        }
        AndroidView(factory = HomeMeProductsCardFactory, modifier = Modifier.fillMaxWidth())
    }
}

/** Placeholder row while the profile's totals load. */
@Composable
fun AchievementsTabLoadingItem(nowMillis: Long) {
    BrandAwareLoader(modifier = Modifier.fillMaxWidth().height(96.dp).padding(vertical = contentSpacing()))
}

/** The three totals side by side; a tap opens the stat's detail sheet. */
@Composable
fun AchievementsTabStatsItem(
    calories: ProfileStat,
    imageLoader: ImageLoader,
    distance: ProfileStat,
    duration: ProfileStat,
    viewModel: UserProfileViewModel,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = contentSpacing()),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // The order is fixed as calories, distance, duration. Each column has weight 1, so the
        // three share the width equally whatever their text.
        listOf(calories, distance, duration).forEach { stat ->
            Column(
                modifier = Modifier.weight(1f).clickable { viewModel.onProfileStatClicked(stat) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The value is shown through toString, with no formatting or unit; the label comes
                // from the stat's string resource.
                Text(text = stat.value.toString(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(text = stringResource(stat.resId), fontSize = 13.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

/** Title above the achievements grid. */
@Composable
fun AchievementsTabHeaderItem() {
    Text(
        text = stringResource(R.string.user_profile_tab_achievements),
        modifier = Modifier.fillMaxWidth().padding(horizontal = keyline1(), vertical = contentSpacing()),
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * One achievement: its badge (faded until achieved), its name and, once achieved, the day it was;
 * otherwise the progress in percent. A tap opens its detail sheet.
 */
@Composable
fun achievementCard(
    modifier: Modifier,
    achievement: Achievement,
    imageLoader: ImageLoader,
    viewModel: UserProfileViewModel,
    nowMillis: Long,
    dateFormatter: DateFormatter,
) {
    // The badge path joins the definition's image name under images/achievements. The image loader
    // resolves it at the 180 by 180 activity thumbnail quality.
    val url = imageLoader.getImageUrl("images/achievements/${achievement.definition.imageName}", ImageQualityPath.ACTIVITY_THUMB_180_180)
    Column(
        modifier = modifier.clickable { viewModel.onAchievementClicked(achievement) }.padding(contentSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = rememberAsyncImagePainter(url),
            contentDescription = achievement.name,
            modifier = Modifier.size(72.dp),
            contentScale = ContentScale.Fit,
            alpha = if (achievement.isAchieved) 1f else 0.35f
        )
        Text(text = achievement.name, fontSize = 13.sp, textAlign = TextAlign.Center)
        // The date shows only when the achievement is achieved and its date is not later than
        // nowMillis. Otherwise the progress is shown, so progress 40 reads 40%, and an achieved
        // item with a future date also falls back to the percentage.
        val detail = if (achievement.isAchieved && achievement.achievedDate.millis <= nowMillis) {
            dateFormatter.formatDate(achievement.achievedDate, DateFormatter.DateFormat._1_JAN_1970, false)
        } else {
            "${achievement.progress}%"
        }
        Text(text = detail, fontSize = 11.sp, color = Color.Gray, textAlign = TextAlign.Center)
    }
}
