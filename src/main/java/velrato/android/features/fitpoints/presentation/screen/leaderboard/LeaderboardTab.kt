/*
 * Renders the fitpoints leaderboard tab as one lazy list, in this order: a header, then a top-five
 * section or an opt-in panel chosen from the privacy results, then a pinned row for the current
 * user, the ranked entries with their loader, error or empty states, an optional next-page loader
 * and a footer. All data comes from LeaderboardState and the view model; the tab only reads it.
 * The first load is triggered once through onPageLoad. After that, effects keyed on the list and
 * on state flags drive paging and scroll-to-top. LeaderboardItem draws one ranked row,
 * InitialLoader a centred spinner, and LeaderboardLocked the prompt that asks the view model to
 * make the user's privacy open.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.EmptyState
import velrato.android.compose.extensions.defaultHorizontalPadding
import velrato.android.compose.extensions.defaultVerticalPadding
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * The stateful pieces (list state, coroutine scope, current page) are passed in by the caller.
 * That lets scroll position and paging survive recomposition of this tab.
 */
@Composable
fun LeaderboardTab(
    leaderboardViewModel: LeaderboardViewModel,
    leaderboardState: LeaderboardState,
    listState: LazyListState,
    scope: CoroutineScope,
    imageLoader: ImageLoader,
    backgroundColor: Color,
    accentColor: Color,
    ondropdownClick: () -> Unit,
    onUserProfileClicked: (userId: Int?) -> Unit,
    page: Int,
    onPageLoad: () -> Unit,
    onHowToEarnFitpointsClicked: () -> Unit
) {
    // Keyed on Unit, so onPageLoad runs once when the tab enters composition, not on every
    // recomposition or state change.
    LaunchedEffect(key1 = Unit) {
        onPageLoad()
    }

    // Remembered, so every restart of the paging effect shares the same lock
    val leaderboardMutex = remember { Mutex() }
    LazyColumn(modifier = Modifier.fillMaxHeight(), state = listState) {
        item {
            LeaderboardHeader(
                leaderboardViewModel = leaderboardViewModel,
                leaderboardState = leaderboardState,
                accentColor = accentColor,
                onDropdownClick = ondropdownClick,
                onHowToEarnFitpointsClicked = onHowToEarnFitpointsClicked,
            )
        }
        // The first two flags come from the privacy fetch and put results.
        // showTopFivePutLeaderboard is true while either call is in flight. privacyApiCallsEnabled
        // is true only when neither call is loading or failed.
        val topFivePutLeaderboardIsLoading = leaderboardState.userPrivacyApiResult is ApiResult.Loading
        val leaderboardIsLoading = leaderboardState.userPrivacyPutResult is ApiResult.Loading
        val leaderboardHasError = leaderboardState.userPrivacyApiResult is ApiResult.Error
        val topFivePutLeaderboardHasError = leaderboardState.userPrivacyPutResult is ApiResult.Error
        val showTopFivePutLeaderboard = topFivePutLeaderboardIsLoading || leaderboardIsLoading
        val hasError = leaderboardHasError || topFivePutLeaderboardHasError
        val privacyApiCallsEnabled = !showTopFivePutLeaderboard && !hasError
        // The top five is shown when privacy is visible, and also when the privacy fetch failed.
        // Otherwise the opt-in panel appears only once no privacy call is loading or failed, so it
        // never flashes up during a pending request.
        if (leaderboardViewModel.isPrivacyVisible() || leaderboardHasError) {
            item {
                LeaderboardTopFive(
                    leaderboardState = leaderboardState,
                    imageLoader = imageLoader,
                    onUserProfileClicked = onUserProfileClicked
                )
            }
        } else if (privacyApiCallsEnabled) {
            item {
                LeaderboardLocked(
                    accentColor,
                    backgroundColor,
                    scope,
                    leaderboardViewModel
                )
            }
        }

        // Any failed privacy call adds an error item. Failing that, any privacy call in flight
        // adds a spinner. Both items sit below the top-five or locked section chosen above.
        if (topFivePutLeaderboardHasError || leaderboardHasError) {
            item {
                LeaderboardErrorState(backgroundColor = backgroundColor)
            }
        } else if (topFivePutLeaderboardIsLoading || leaderboardIsLoading) {
            item {
                InitialLoader(color = backgroundColor)
            }
        }

        val leaderboardEntryLoggedInUser = leaderboardState.currentUserLeaderboardEntry
        // The current user gets a highlighted row above the list when ranked below fifth, or when
        // the entry is a preview or still loading. A null isPreview or isLoading counts as false.
        // Example: rank 7, not a preview, is pinned here; rank 3 with both flags null is not.
        if (leaderboardEntryLoggedInUser != null && (leaderboardEntryLoggedInUser.rank > 5 || (leaderboardEntryLoggedInUser.isPreview ?: false) || (leaderboardEntryLoggedInUser.isLoading ?: false))) {
            item {
                LeaderboardItem(
                    entry = leaderboardEntryLoggedInUser,
                    imageLoader = imageLoader,
                    color = backgroundColor,
                    isHighlighted = true,
                    onUserClick = onUserProfileClicked
                )
            }
        }
        // A null list is treated as empty, so the items call below always has a size to work with.
        val leaderboardEntries = leaderboardState.allLoaderboardEntries ?: emptyList()
        if (leaderboardState.leaderboardApiResult is ApiResult.Success) {
            // Rows are keyed by userId, falling back to the index when userId is null. LazyColumn
            // needs keys to be unique, so userIds in the list must not repeat. A row is
            // highlighted when its userId matches the current user's entry.
            items(leaderboardEntries.size, key = { leaderboardEntries[it].userId ?: it }, contentType = { leaderboardEntries[it].userId }) { index ->
                LeaderboardItem(
                    entry = leaderboardEntries[index],
                    imageLoader = imageLoader,
                    color = backgroundColor,
                    isHighlighted = leaderboardEntries[index].userId == leaderboardState.currentUserLeaderboardEntry?.userId,
                    onUserClick = onUserProfileClicked
                )
            }
            // The empty message needs a successful result with a non-null, empty list. Weekly and
            // monthly periods get the "no data for this period" text; any other period gets the
            // initial text.
            if (leaderboardState.allLoaderboardEntries != null && leaderboardState.allLoaderboardEntries.isEmpty()) {
                val labelRes = when (leaderboardState.selectedPeriodOption) {
                    LeaderboardPeriodOption.THIS_WEEK,
                    LeaderboardPeriodOption.THIS_MONTH -> {
                        R.string.fitpoints_leaderboard_error_no_data_for_period
                    }

                    else -> {
                        R.string.fitpoints_leaderboard_error_initial
                    }
                }
                item {
                    LeaderboardEmptyMessage(
                        labelRes = labelRes,
                        backgroundColor = backgroundColor,
                    )
                }
            }
        } else if (leaderboardState.leaderboardApiResult is ApiResult.Loading) {
            item {
                InitialLoader(color = backgroundColor)
            }
        } else if (leaderboardState.leaderboardApiResult is ApiResult.Error) {
            item {
                LeaderboardErrorState(backgroundColor = backgroundColor)
            }
        }
        // Shown in addition to whatever the main leaderboard result produced, just above the
        // footer, while another page is being fetched.
        if (leaderboardState.isLoadingNextPage) {
            item {
                NextPageLoader(backgroundColor = backgroundColor)
            }
        }
        item {
            LeaderboardFooter()
        }
    }

    // Changing the list state, the entries list or the next-page flag cancels the running effect
    // and starts a new one. All of these runs share the remembered mutex. The decision whether to
    // fetch is left to loadNextPageIfNeeded.
    val isLoadingNextPage = leaderboardState.isLoadingNextPage
    LaunchedEffect(
        listState,
        leaderboardState.allLoaderboardEntries,
        isLoadingNextPage
    ) {
        loadNextPageIfNeeded(
            listState = listState,
            leaderboardState = leaderboardState,
            page = page,
            scope = scope,
            leaderboardMutex = leaderboardMutex,
            leaderboardViewModel = leaderboardViewModel
        )
    }

    // Re-runs every time isScrolled changes value. A request to scroll to top therefore fires only
    // when the flag flips, not on every recomposition.
    LaunchedEffect(leaderboardState.isScrolled) {
        scrollToTopIfRequested(leaderboardState= leaderboardState, listState= listState, leaderboardViewModel= leaderboardViewModel)
    }
}

/**
 * Draws one row: a 36dp rank column on the left, then a clickable card with avatar, name and
 * points. isHighlighted marks the current user.
 */
@Composable
fun LeaderboardItem(
    entry: LeaderboardEntry,
    imageLoader: ImageLoader,
    color: Color,
    isHighlighted: Boolean = false,
    onUserClick: (Int?) -> Unit
) {
    // Rank 0 gives an empty label. Ranks 1–9 are zero-padded, so 7 becomes "07.". Ranks 10–999
    // print as is, so 42 becomes "42.". Anything else is shown in whole thousands by integer
    // division, so 1500 becomes "1K+".
    val position = when (entry.rank) {
        0 -> ""
        in 1..9 -> "0${entry.rank}."
        in 10..999 -> "${entry.rank}."
        else -> {
            val rank = (entry.rank / 1000)
            "$rank" + "K+"
        }
    }
    // A highlighted row is tinted with the accent colour at 15% alpha, and its rank text uses the
    // full colour. Other rows are white with grey rank text.
    val positionBackgroundColor =
        if (isHighlighted) color.copy(alpha = 0.15f) else Color.White
    val positionTextColor =
        if (isHighlighted) color else colorResource(id = R.color.virtuagym_medium_gray)
    // This value feeds the card's elevation below, so highlighted rows lie flat and other rows are
    // raised by the small padding dimension.
    val leaderboardPadding = if (isHighlighted) 0.dp else dimensionResource(R.dimen.defaultPaddingSmall)
    // Uses the device locale's grouping, e.g. 12345 shows as "12,345" in an English locale and
    // "12.345" in a German one.
    val points =  NumberFormat.getInstance(Locale.getDefault()).format(entry.totalScore)

    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = dimensionResource(R.dimen.defaultPaddingXXSmall))) {
        // A loading entry replaces the rank text with a half-scaled loader in the same 36dp slot.
        // The comparison with true also covers a null isLoading.
        if (entry.isLoading == true) {
            BrandAwareLoader(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .width(36.dp)
                    .scale(0.5f)
                    .align(Alignment.CenterStart),
                color = color,
            )
        } else {
            Text(
                text = position,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .width(36.dp)
                    .align(Alignment.CenterStart),
                color = positionTextColor,
                maxLines = 1,
                style = VirtuagymTypography.body2,
            )
        }
        // The 52dp start padding equals the 16dp start plus the 36dp width of the rank slot, so
        // the card starts just past the rank column.
        Card(
            onClick = { onUserClick(entry.userId) },
            modifier = Modifier
                .padding(start = 52.dp)
                .fillMaxWidth()
                .padding(end = defaultHorizontalPadding()),
            shape = RoundedCornerShape(dimensionResource(R.dimen.defaultRoundedCorners)),
            colors = CardDefaults.cardColors(containerColor = positionBackgroundColor),
            elevation = CardDefaults.cardElevation(leaderboardPadding)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = defaultHorizontalPadding(),
                        vertical = defaultVerticalPadding()
                    ),
                verticalAlignment = Alignment.CenterVertically,

                ) {
                // Requests the 140×140 thumbnail variant of the avatar; the placeholder drawable
                // is shown if loading fails.
                AsyncImage(
                    model = imageLoader.getImageUrl(entry.avatar, ImageQualityPath.NOTIFICATION_THUMB_140_140),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(32.dp),
                    error = painterResource(R.drawable.ic_avatar_placeholder),
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center
                )
                Spacer(modifier = Modifier.width(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Weight 1 lets the name take the leftover width and clip, so the points label
                    // keeps its full size.
                    Text(
                        text = entry.name,
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.virtuagym_dark_gray),
                        style = VirtuagymTypography.body2,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Clip,
                        maxLines = 1,
                    )
                    // Points appear only when isLoading is explicitly false. With a null isLoading
                    // the row shows its rank but no points.
                    if (entry.isLoading == false) {
                        Text(
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.virtuagym_dark_gray),
                                        fontWeight = FontWeight.Bold,
                                    )
                                ) {
                                    append("$points ")
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.virtuagym_medium_gray),
                                    )
                                ) {
                                    // The unit label comes from the app-level resources rather
                                    // than this feature's R class.
                                    append(stringResource(velrato.android.virtuagym.R.string.fitpoints))
                                }
                            },
                            modifier = Modifier.padding(start = 8.dp),
                            maxLines = 1,
                            style = VirtuagymTypography.body2,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The 150dp top padding pushes the spinner down into the list body instead of tight under the
 * header.
 */
@Composable
fun InitialLoader(color: Color) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 150.dp,
                bottom = dimensionResource(R.dimen.defaultPaddingLarge)
            ),
        contentAlignment = Alignment.Center
    ) {
        BrandAwareLoader(
            modifier = Modifier.fillMaxSize(),
            color = color
        )
    }
}

/**
 * Shown when the user's leaderboard privacy is not visible. It explains the opt-out state and
 * offers a button to join.
 */
@Composable
fun LeaderboardLocked(
    accentColor: Color,
    backgroundColor: Color,
    scope: CoroutineScope,
    viewModel: LeaderboardViewModel,
) {
    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        EmptyState(
            modifier = Modifier.padding(top = 32.dp),
            title = stringResource(R.string.fitpoints_leaderboard_opt_out_view_empty_title),
            subtitle = stringResource(R.string.fitpoints_leaderboard_opt_out_view_empty_subtitle),
            iconRes = R.drawable.img_leaderboard_empty_state_icon,
            iconColor = accentColor,
            buttonEnabled = true,
            showButton = true,
            buttonText = R.string.fitpoints_leaderboard_opt_out_view_button_text,
            backgroundColor = backgroundColor,
            onClick = { scope.launch { viewModel.setPrivacyToOpen() } },
        )
        // The caption sits under the empty state with no bottom padding; spacing below it comes
        // from the items that follow in the list.
        Text(
            text = stringResource(R.string.fitpoints_leaderboard_opt_out_information_text),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.defaultPaddingMedium),
                    top = dimensionResource(R.dimen.defaultPaddingLarge),
                    end = dimensionResource(R.dimen.defaultPaddingMedium),
                    bottom = 0.dp
                ),
            color = colorResource(id = R.color.virtuagym_medium_gray),
            style = VirtuagymTypography.caption,
            textAlign = TextAlign.Center,
        )
    }
}
