/*
 * Builds the community home screen in Compose: a header with a title, an optional search button
 * and chip tabs, above a horizontal pager that shows the community feed, the leaderboard or the
 * joined groups, with pull-to-refresh, dialogs and bottom sheets on top. Everything shown is read
 * from CommunityState and LeaderboardState, and user actions call back into the two view models.
 * Dialogs and sheets stay on screen until the view model clears them. The header's measured
 * heights are summed and fed to a collapsing nested-scroll connection, whose offset moves the
 * header and the pager's top padding together. The helpers below render the joined-groups list
 * with its overflow row, shimmer placeholders, a dashed-border empty state, and the dispatch of
 * the bottom sheets.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.material.Card
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.components.ChipTabs
import velrato.android.compose.components.ConfirmationMessage
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.shimmerEffect
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState.BottomSheetType
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState.Page
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState.DialogType
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Root composable of the tab. It collects both view models' state, owns the pager, scroll, sheet
 * and refresh state for its children, and chooses what to show from communityState.dialogType,
 * bottomSheetType, pages and errorMessage.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun HomeCommunityScreen(
    communityViewModel: CommunityViewModel,
    leaderboardViewModel: LeaderboardViewModel,
    imageLoader: ImageLoader,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    onHowToEarnFitpointsClicked: () -> Unit,
) {
    // Both states are read at the top level so that any change recomposes the whole screen,
    // including the pull-refresh and dialog branches.
    val communityState = communityViewModel.subscribeToState()
    val leaderboardState = leaderboardViewModel.subscribeToState()
    val scope = rememberCoroutineScope()
    // Two separate list states are remembered here, outside the pager, so the feed and the
    // leaderboard each keep their own scroll position when their page leaves composition.
    val lazyListState = rememberLazyListState()
    val leaderboardListState = rememberLazyListState()
    // The cast assumes the screen is hosted in HomeActivity; any other host throws
    // ClassCastException. The activity is needed later to store activity.pendingImage.
    val activity = LocalContext.current as HomeActivity
    // With skipPartiallyExpanded set, the Material3 sheet opens only fully expanded and never
    // stops at a half-height state.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Holds the measured pixel height of the title row. It stays 0 until that row is first laid
    // out.
    var titleHeight = remember { mutableIntStateOf(0) }
    // Holds the measured pixel height of the chip tabs. It stays 0 when only one page exists,
    // because the tabs are then never composed and never measured.
    var chipTabsHeight = remember { mutableIntStateOf(0) }
    // The derived sum recomputes only when one of the two measured heights changes. Example: a
    // 120px title and 80px of tabs give 200px.
    val titlePlusChipTabsHeight by remember {
        derivedStateOf {
            titleHeight.intValue + chipTabsHeight.intValue
        }
    }
    // A new connection is built, with the current total height, each time that total changes, so
    // the collapse range follows the real header size.
    val scrollConnection = remember(titlePlusChipTabsHeight) {
        CollapsingAppBarNestedScrollConnection(titlePlusChipTabsHeight)
    }

    val density = LocalDensity.current
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // The pager starts below the header, which moves with the collapsing scroll offset
    val pagerPaddingTop by remember(density, titlePlusChipTabsHeight, scrollConnection.offset.intValue) {
        derivedStateOf {
            with(density) {
                (titlePlusChipTabsHeight + scrollConnection.offset.intValue).toDp()
            }
        }
    }

    // The page count lambda reads the view model's current state rather than the snapshot captured
    // above, so the count follows the live list of pages.
    val pagerState = rememberPagerState {
        communityViewModel.state.value.pages.size
    }
    // This list of two image sources is rebuilt on each recomposition and handed to the add-photo
    // bottom sheet.
    val imageOption = arrayListOf(
        SelectImageOptions.TAKE_PICTURE,
        SelectImageOptions.PICK_FROM_GALLERY,
    )

    // The spinner is bound to isRefreshing, while the visible indicator further down uses a
    // different loading condition.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = communityState.isRefreshing,
        onRefresh = {
            if (communityState.pages[pagerState.currentPage] == Page.COMMUNITY) {
                // The social refresh is launched in its own coroutine, so the joined-groups sync
                // below starts at once rather than after it.
                scope.launch { refreshSocialUpdates(communityViewModel) }
                // isUserTriggered is true because the sync here comes from an explicit pull
                // gesture; completion is handed to the dedicated lambda with the same scope.
                communityViewModel.startJoinedGroupsSync(
                    isUserTriggered = true,
                    onComplete = HomeCommunityPullRefreshJoinedGroupsLambda(
                        scope = scope,
                        viewModel = communityViewModel
                    )
                )
            }
            if (communityState.pages[pagerState.currentPage] == Page.LEADERBOARD) {
                // The leaderboard refresh runs only when the leaderboard page is current,
                // independently of the community refresh.
                scope.launch { refreshLeaderboard(leaderboardViewModel) }
            }
        }
    )

    // Each DialogType composes exactly one dialog, and any other value shows none. The dialog
    // stays up for as long as the state keeps that type, so every dismiss path calls clearDialog.
    when (communityState.dialogType) {
        // The right button sends the user to the app settings, where the camera permission can be
        // granted, and then clears the dialog so it is not shown again on return.
        DialogType.CAMERA_PERMISSION_DENIED -> {
            BrandAwareAlertDialog(
                titleResId = R.string.camera_permission_denied,
                onRightButtonClicked = {
                    communityViewModel.externalActionHandler.openAppSettings()
                    communityViewModel.clearDialog()
                },
                dialogMainComponent = {},
                leftButtonTextResId = R.string.cancel,
                buttonColor = primaryColor,
                onDismissRequest = { communityViewModel.clearDialog() }
            )
        }

        // Shows the user's email from the state. The confirm action runs
        // ClearDialogAndSendVerification inside a new coroutine, passing that coroutine's scope to
        // it.
        DialogType.EMAIL_NOT_VERIFIED -> {
            EmailNotVerifiedDialog(
                primaryColor = primaryColor,
                onDismiss = { communityViewModel.clearDialog() },
                onConfirmClick = { scope.launch { ClearDialogAndSendVerification(communityViewModel)(this) } },
                email = communityState.email,
            )
        }

        // The two verification dialogs share one composable and differ only in their title string.
        DialogType.EMAIL_VERIFICATION_FAILED -> {
            EmailVerificationDialog(
                onDismiss = { communityViewModel.clearDialog() },
                titleMessage = stringResource(R.string.email_verification_failed),
                primaryColor = primaryColor,
            )
        }

        DialogType.EMAIL_VERIFICATION_SENT -> {
            EmailVerificationDialog(
                onDismiss = { communityViewModel.clearDialog() },
                titleMessage = stringResource(R.string.email_verification_sent),
                primaryColor = primaryColor,
            )
        }

        else -> Unit
    }

    // The negative zIndex draws the scaffold beneath siblings of the same parent. pullRefresh on
    // the outer modifier lets the gesture start anywhere in the screen.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .zIndex(-1f)
            .fillMaxHeight()
            .pullRefresh(pullRefreshState),
        backgroundColor = colorResource(R.color.avatar_border_white),
    ) { scaffoldPadding ->
        DisplayBottomSheet(
            communityViewModel = communityViewModel,
            communityState = communityState,
            bottomSheetState = bottomSheetState,
            scope = scope,
            imageInteractor = imageInteractor,
            optionsList = imageOption,
            activity = activity,
            permissionRequester = permissionRequester,
            primaryColor = primaryColor,
            accentColor = accentColor,
            leaderboardViewModel = leaderboardViewModel,
            leaderboardState = leaderboardState
        )

        // The nested-scroll connection sits on the Box that holds both pager and header. Scrolls
        // from any page's list pass through it first, which is how the header collapses.
        Box(
            Modifier
                .nestedScroll(scrollConnection)
                .fillMaxHeight()
        ) {
            // The top padding equals the header's visible bottom edge, so the page content starts
            // just below the header as it slides.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = pagerPaddingTop),
            ) { page ->
                when (communityState.pages[page]) {
                    Page.COMMUNITY -> {
                        CommunityTabContent(
                            communityState = communityState,
                            communityViewModel = communityViewModel,
                            lazyListState = lazyListState,
                            imageLoader = imageLoader,
                            deeplinkHandler = deeplinkHandler,
                            durationFormatter = durationFormatter,
                            dateFormatter = dateFormatter,
                            pollApiRepository = pollApiRepository,
                            coroutineScope = scope,
                            accentColor = accentColor,
                        )
                    }

                    Page.LEADERBOARD -> {
                        LeaderboardTabContent(
                            leaderboardViewModel = leaderboardViewModel,
                            communityViewModel = communityViewModel,
                            leaderboardState = leaderboardState,
                            lazyListState = leaderboardListState,
                            imageLoader = imageLoader,
                            onHowToEarnFitpointsClicked = onHowToEarnFitpointsClicked,
                            coroutineScope = scope,
                            primaryColor = primaryColor,
                            accentColor = accentColor,
                        )
                    }

                    // The joined-groups page subscribes to the view model itself and takes only
                    // the loader and color from here.
                    Page.JOINED_GROUPS -> JoinedGroupsList(
                        imageLoader = imageLoader,
                        viewModel = communityViewModel,
                        accentColor = accentColor,
                    )
                }
            }

            // The y offset works out to pagerPaddingTop minus the full header height, which is the
            // scroll offset itself. With an offset of -50px, the header slides up by 20dp at
            // density 2.5, matching the pager's padding change.
            Column(
                modifier = Modifier
                    .padding(scaffoldPadding)
                    .offset(
                        y = pagerPaddingTop - with(density) { titlePlusChipTabsHeight.toDp() }
                    )
                    .align(Alignment.TopCenter),
            ) {
                // The updater gets the titleHeight holder, one of the two inputs to the derived
                // header height. Its placement before the padding modifiers determines which size
                // it sees.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned(
                            CommunityHeightUpdater(
                                heightState = titleHeight
                            )
                        )
                        .padding(horizontal = dimensionResource(R.dimen.comment_row_horizontal_margin))
                        .padding(bottom = dimensionResource(R.dimen.comment_row_horizontal_margin))
                        .padding(top = dimensionResource(R.dimen.community_spacing_regular)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.bottom_nav_community),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        softWrap = false,
                        maxLines = 1,
                        style = virtuagymTypography.h2,
                    )
                    // The search action is offered only when a community page exists in the state.
                    if (communityState.pages.contains(Page.COMMUNITY)) {
                        IconButton(
                            modifier = Modifier.size(dimensionResource(R.dimen.compose_post_remove_icon_size)),
                            onClick = OpenSearchUsersAction(communityViewModel),
                        ) {
                            communityIconContent(accentColor)
                        }
                    }
                }
                // The tabs appear only when there is more than one page. With a single page,
                // chipTabsHeight keeps its initial 0, so the header height equals the title row
                // alone.
                if (communityState.pages.size > 1) {
                    ChipTabs(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned(
                                LeaderboardHeightUpdater(
                                    heightState = chipTabsHeight
                                )
                            )
                            .padding(bottom = 8.dp),
                        pageTitles = communityState.pages.map { stringResource(it.pageTitleResId) },
                        pagerState = pagerState,
                        activeColor = primaryColor,
                        onPageSelected = LeaderboardPageSelectedListener(
                            state = communityState,
                            viewModel = communityViewModel,
                            leaderboardViewModel = leaderboardViewModel,
                        ),
                        onClick = HomeCommunityTabSwitchLambda(
                            scope = scope,
                            viewModel = communityViewModel,
                            state = communityState,
                        )
                    )
                }
            }

            // The indicator shows while the community state is loading or while the leaderboard
            // result is ApiResult.Loading, whichever page is visible.
            PullRefreshIndicator(
                refreshing = communityState.isLoading ||
                    leaderboardState.leaderboardApiResult == ApiResult.Loading,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = accentColor
            )

            // A non-null error message shows a bottom banner. Its dismiss action goes to
            // HomeCommunityRetryLambda with the view model.
            communityState.errorMessage?.let { errorMessage ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(bottom = labelSpacing()),
                ) {
                    ConfirmationMessage(
                        message = errorMessage,
                        dismissConfirmation = HomeCommunityRetryLambda(communityViewModel),
                    )
                }
            }
        }
    }
}

/**
 * Shows at most five joined groups, plus one extra row when there are more. Example: 8 groups give
 * five group rows and a "+3" row.
 */
@Composable
fun JoinedGroupsList(
    imageLoader: ImageLoader,
    viewModel: CommunityViewModel,
    accentColor: Color,
) {
    val communityState = viewModel.subscribeToState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .background(colorResource(R.color.avatar_border_white)),
        verticalArrangement = Arrangement.Top,
    ) {
        // take(5) returns every group when fewer than five exist, and nothing for an empty list.
        communityState.joinedGroups.take(5).forEach { group ->
            JoinedGroupsListItem(
                viewModel = viewModel,
                group = group,
                remainingGroupsCount = null,
                imageLoader = imageLoader,
                accentColor = accentColor,
            )
        }

        // This is negative or zero whenever there are five groups or fewer, and then the overflow
        // row is skipped.
        val remainingGroups = communityState.joinedGroups.size - 5
        if (remainingGroups > 0) {
            JoinedGroupsListItem(
                viewModel = viewModel,
                group = null,
                remainingGroupsCount = remainingGroups,
                imageLoader = imageLoader,
                accentColor = accentColor,
            )
        }
    }
}

/**
 * One row is either a real group, when group is non-null, or the overflow summary, when group is
 * null and remainingGroupsCount is set. A tap on a group opens that group's detail; a tap on the
 * overflow row opens the full group overview.
 */
@Composable
fun JoinedGroupsListItem(
    viewModel: CommunityViewModel,
    group: GroupOverviewItem?,
    remainingGroupsCount: Int?,
    imageLoader: ImageLoader,
    accentColor: Color,
) {
    val communityState = viewModel.subscribeToState()
    // The badge count is remembered per row and set during composition from whichever branch
    // applies. If both arguments are null, it keeps its last value, initially 0.
    var activityBadgeCount by remember { mutableStateOf(0) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                group?.let {
                    viewModel.navigator.openGroupDetail(it.groupId)
                } ?: viewModel.navigator.openGroupOverview()
            }
            .padding(vertical = dimensionResource(R.dimen.community_small_margin))
            .padding(horizontal = dimensionResource(R.dimen.comment_row_horizontal_margin)),
        horizontalArrangement = Arrangement.Start,
    ) {
        if (group != null) {
            // Map.getValue requires an entry for every displayed group's id; a missing key throws
            // NoSuchElementException instead of giving a default.
            activityBadgeCount = communityState.groupBadges.getValue(group.groupId)
            val imagePainter = imageLoader.getImageUrl(
                imageId = group.avatar,
                imageFormat = ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64,
            )
            Image(
                painter = rememberAsyncImagePainter(
                    model = imagePainter,
                    placeholder = painterResource(id = R.drawable.image_cover_placeholder),
                    error = painterResource(id = R.drawable.image_cover_placeholder),
                ),
                contentDescription = stringResource(R.string.community_picture_description),
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.community_item_spacing))
                    .size(40.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.community_spacing_regular))),
                contentScale = ContentScale.Crop,
            )
        } else if (remainingGroupsCount != null) {
            // The overflow row's badge comes from overflowingGroupsCount in the state, not from
            // summing the hidden groups' badges here.
            activityBadgeCount = communityState.overflowingGroupsCount
            Box(
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.community_item_spacing))
                    .size(40.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.community_spacing_regular)))
                    .background(accentColor.copy(alpha = 0.25f))
            ) {
                Text(
                    text = "+$remainingGroupsCount",
                    modifier = Modifier.align(Alignment.Center),
                    color = accentColor,
                    fontWeight = FontWeight.SemiBold,
                    style = virtuagymTypography.body1,
                )
            }
        }

        // A null group falls back to the all-groups label, which is the text of the overflow row.
        Text(
            text = group?.name ?: stringResource(R.string.community_all_groups),
            modifier = Modifier.align(Alignment.CenterVertically),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            softWrap = false,
            maxLines = 1,
            style = virtuagymTypography.body1,
        )

        // A badge appears only for a positive count. The weighted Spacer before it takes all free
        // width, pushing the badge to the row's end.
        if (activityBadgeCount > 0) {
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.comment_row_horizontal_margin))
                    .clip(CircleShape)
                    .align(Alignment.CenterVertically)
                    .background(colorResource(R.color.community_background))
            ) {
                // The 1dp bottom padding shifts the digits slightly upward inside the circle.
                Text(
                    text = activityBadgeCount.toString(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(bottom = Dp(1f)),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = virtuagymTypography.overline
                )
            }
        }
    }
}

/**
 * Emits count placeholder rows straight into the caller's layout, with no wrapping container. A
 * count of zero or less emits nothing.
 */
@Composable
fun JoinedGroupsLoadingItem(count: Int) {
    for (i in 0 until count) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.comment_row_horizontal_margin))
                .padding(vertical = dimensionResource(R.dimen.community_small_margin)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.community_spacing_regular)))
                    .background(color = Color.Gray)
                    .shimmerEffect()
            )

            // The empty text still takes one line of body1 height, which gives the shimmer bar its
            // height; weight(1f) stretches it over the rest of the row.
            Text(
                text = "",
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.community_item_spacing))
                    .weight(1f)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.community_small_margin)))
                    .shimmerEffect(),
                style = virtuagymTypography.body1,
            )
        }
    }
}

/**
 * Shows a centered icon and message in a flat card. The dashed outline is optional.
 */
@Composable
fun EmptyStateView(
    @StringRes textResId: Int,
    showBorder: Boolean = true,
    @DrawableRes iconResId: Int,
    iconTint: Color,
) {
    val borderColor = colorResource(R.color.community_border)
    // Dashes are 15px drawn and 15px skipped, with a 5px stroke, in pixels rather than dp, so
    // their on-screen size varies with density.
    val stroke = Stroke(
        width = 5f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(15f, 15f), 0f),
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.comment_row_horizontal_margin)),
        shape = RoundedCornerShape(dimensionResource(R.dimen.community_card_corner_radius)),
        elevation = Dp(0f),
    ) {
        Box {
            if (showBorder) {
                // matchParentSize makes the canvas take the Box's size from the Column without
                // adding to it, so the border traces the content's bounds.
                Canvas(
                    modifier = Modifier.matchParentSize(),
                    onDraw = EmptyStateCanvas(
                        color = borderColor,
                        stroke = stroke,
                    ),
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        dimensionResource(R.dimen.comment_row_horizontal_margin)
                    ),
            ) {
                Icon(
                    painter = painterResource(iconResId),
                    contentDescription = stringResource(R.string.community_picture_description),
                    modifier = Modifier
                        .size(52.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = iconTint,
                )
                Text(
                    text = stringResource(textResId),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = colorResource(id = R.color.outlined_button_inactive),
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.body2,
                )
            }
        }
    }
}

/**
 * Composes a sheet only while shouldShowBottomSheet is true, and then only for the two handled
 * sheet types. Both are wrapped in the same bottom padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    communityViewModel: CommunityViewModel,
    communityState: CommunityState,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    imageInteractor: FitnessImageInteractor,
    optionsList: List<SelectImageOptions>,
    activity: HomeActivity,
    permissionRequester: PermissionRequester,
    primaryColor: Color,
    accentColor: Color,
    leaderboardViewModel: LeaderboardViewModel,
    leaderboardState: LeaderboardState,
) {
    if (communityState.shouldShowBottomSheet) {
        when (communityState.bottomSheetType) {
            BottomSheetType.ADD_PHOTO_OPTIONS -> {
                Box(
                    modifier = Modifier.padding(
                        bottom = dimensionResource(id = R.dimen.bottom_sheet_bottom_padding)
                    ),
                ) {
                    // The take-picture callback stores the interactor's result in
                    // activity.pendingImage. A denied permission goes to
                    // CameraPermissionDeniedAction, which is tied to the community view model.
                    UploadImageBottomSheetContent(
                        imageInteractor = imageInteractor,
                        options = optionsList,
                        sheetState = bottomSheetState,
                        onTakePicture = {
                            activity.pendingImage = imageInteractor.takePicture(
                                activity = activity,
                                permissionRequester = permissionRequester,
                                onPermissionDenied = CameraPermissionDeniedAction(communityViewModel),
                                cameraRequestCode = 39,
                            )
                        },
                        onDismiss = { communityViewModel.clearBottomSheet() },
                        activity = activity,
                        primaryColor = primaryColor,
                        scope = scope,
                    )
                }
            }

            BottomSheetType.LEADERBOARD_TIMEFRAME -> {
                Box(
                    modifier = Modifier.padding(
                        bottom = dimensionResource(id = R.dimen.bottom_sheet_bottom_padding)
                    ),
                ) {
                    // Period selection needs both view models: the leaderboard one for the chosen
                    // period and the community one to clear the sheet.
                    LeaderboardPeriodBottomSheetContent(
                        leaderboardViewModel = leaderboardViewModel,
                        commnityViewModel = communityViewModel,
                        state = leaderboardState,
                        bottomSheetState = bottomSheetState,
                        scope = scope,
                        accentColor = accentColor,
                    )
                }
            }

            else -> { }
        }
    }
}

/**
 * Offers every LeaderboardPeriodOption as one single-choice list and applies the picked one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderboardPeriodBottomSheetContent(
    leaderboardViewModel: LeaderboardViewModel,
    commnityViewModel: CommunityViewModel,
    state: LeaderboardState,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    accentColor: Color,
) {
    // Labels are built from the same array in the same order, so a selected index maps back to the
    // same option in selectLeaderboardPeriod.
    val options = LeaderboardPeriodOption.entries.toTypedArray()
    val labels = options.map { option ->
        stringResource(option.nameResId)
    }
    // The highlighted row is the index of the state's current period within that array.
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        title = R.string.leaderboard_period,
        options = labels,
        selectedOptionIndex = options.indexOf(state.selectedPeriodOption),
        primaryColor = primaryColor(),
        accentColor = accentColor,
        onDismiss = { commnityViewModel.clearBottomSheet() },
        onOptionSelected = { index ->
            scope.launch {
                // Selection work runs inside a coroutine launched from the screen's scope, with
                // the same option array the labels came from.
                selectLeaderboardPeriod(
                    sheetState = bottomSheetState,
                    viewModel = commnityViewModel,
                    leaderboardPeriodOptions = options,
                    index = index,
                    leaderboardViewModel = leaderboardViewModel
                )
            }
        }
    )
}
