/*
 * Compose UI for searching users. SearchUsersScreen puts a search bar in the top app bar, sends
 * every query change to viewModel.loadUsers, and shows either an empty state or UsersList,
 * depending on state.emptyStateReason. UsersList shows newList or initialList, depending on
 * isShowingFollowings. It also sets the top bar shadow from the scroll position and asks for the
 * next page when the list nears its end. Tapping a row either returns the user as JSON to the
 * calling activity or opens that user's profile. Both composables read state through
 * subscribeToState, and they also write to the view model directly through setState and the view
 * model's methods.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.google.gson.Gson
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.components.EmptyState
import velrato.android.compose.components.SearchBarTopBar
import velrato.android.compose.extensions.onScrollToBottom
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.model.SearchUsersState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import velrato.android.virtuagym.R

@Composable
fun SearchUsersScreen(
    viewModel: SearchUsersViewModel,
    imageLoader: ImageLoader
) {
    val state = viewModel.subscribeToState()
    val coroutineScope = rememberCoroutineScope()
    // The screen must be hosted by SearchUsersActivity, because this cast throws in any other
    // activity; the activity is used only to finish the screen from the navigation icon.
    val context = LocalContext.current as SearchUsersActivity
    val keyboardController = LocalSoftwareKeyboardController.current
    val focus = remember { FocusRequester() }

    val primaryColor = primaryColor()

    // The constant key makes this run once, when the screen enters composition. Focus is requested
    // before the keyboard is shown, so the keyboard opens for the search field after the 150 ms
    // pause.
    LaunchedEffect(true) {
        focus.requestFocus()
        delay(150)
        keyboardController?.show()
    }

    // This reruns on each query change. The connectivity check comes first, so being offline takes
    // priority over a short query. For example, "ab" typed online with isShowingFollowings false
    // gives QUERY_TOO_SHORT. The same "ab" with isShowingFollowings true, or any query of 3 or
    // more characters while online, makes no call here.
    LaunchedEffect(state.query) {
        when {
            !viewModel.networkDetector.isConnected() -> {
                viewModel.showEmptyState(SearchUsersState.EmptyStateReason.NO_INTERNET)
            }

            // The empty query has length 0, so it also counts as too short.
            state.query.length < 3 && !state.isShowingFollowings -> {
                viewModel.showEmptyState(SearchUsersState.EmptyStateReason.QUERY_TOO_SHORT)
            }
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            val elevation = if (state.requiredShadow) {
                AppBarDefaults.TopAppBarElevation
            } else {
                0.dp
            }

            Surface(
                modifier = Modifier.shadow(elevation),
                content = {
                    Column(
                        modifier = Modifier.background(colorResource(id = R.color.background_top_bar)),
                        content = {
                            SearchBarTopBar(
                                focusRequester = focus,
                                searchIconResId = R.drawable.ic_search_24,
                                onSearchChange = {
                                    coroutineScope.launch {
                                        // Each query change starts its own coroutine in the
                                        // screen's scope; nothing here cancels a load that is
                                        // still running.
                                        viewModel.loadUsers(it)
                                    }
                                },
                                onClear = if (state.query.isNotBlank()) {
                                    {
                                        coroutineScope.launch {
                                            // Clearing reloads with an empty query. If the device
                                            // is online and followings are not shown, the query
                                            // effect above then shows QUERY_TOO_SHORT.
                                            viewModel.loadUsers(query = "")
                                        }
                                    }
                                } else null,
                                onNavigationIconClicked = { context.finish() },
                                hintResId = R.string.search_for_users,
                            )
                        }
                    )
                }
            )
        },
        backgroundColor = colorResource(id = R.color.background_top_bar),
        content = { padding ->
            if (state.emptyStateReason != SearchUsersState.EmptyStateReason.NONE) {

                // textResId and iconResId are force-unwrapped, so every reason other than NONE
                // must supply both, or this throws a NullPointerException.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                    content = {
                        EmptyState(
                            modifier = Modifier.imePadding(),
                            subtitle = stringResource(state.emptyStateReason.textResId!!),
                            actionIconRaw = state.emptyStateReason.iconResId!!,
                            actionIconTint = primaryColor
                        )
                    }
                )
            } else {
                // The Scaffold padding is passed on so the list is laid out below the top bar.
                UsersList(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    scope = coroutineScope,
                    paddingValues = padding,
                )
            }
        }
    )
}

/**
 * One row: a 40 dp round avatar with an optional online dot, then the user's name.
 */
@Composable
fun UserListItem(
    user: UserCompact,
    imageLoader: ImageLoader,
    onClick: () -> Unit
) {
    // Modifier order matters here. The bottom padding comes before clickable, so the gap under
    // each row does not react to taps. The horizontal padding comes after clickable, so it lies
    // inside the tappable area.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                bottom = dimensionResource(R.dimen.default_margin)
            )
            .clickable {
                onClick()
            }
            .padding(
                horizontal = dimensionResource(R.dimen.default_margin)
            ),
        content = {
            Box(
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.default_margin))
                    .size(40.dp)
            ) {
                // The thumbnail URL is built from avatarUrl in the 220×220 profile format. The
                // profile placeholder is drawn while the image loads and also when it fails.
                val painterAvatar = rememberAsyncImagePainter(
                    model = imageLoader.getImageUrl(
                        imageId = user.avatarUrl,
                        imageFormat = ImageQualityPath.PROFILE_PICTURE_THUMB_220_220
                    ),
                    placeholder = painterResource(R.drawable.img_placeholder_profile),
                    error = painterResource(R.drawable.img_placeholder_profile),
                    contentScale = ContentScale.Crop
                )

                // Color.Unspecified stops Icon from tinting the photo, and the clip makes the
                // avatar round.
                Icon(
                    modifier = Modifier
                        .fillMaxSize()
                        .aspectRatio(1f)
                        .clip(CircleShape),
                    painter = painterAvatar,
                    contentDescription = "profile_photo_action",
                    tint = Color.Unspecified
                )

                // The 14 dp dot sits at the bottom-end corner of the 40 dp box, on top of the
                // avatar, with a 1 dp white ring around it.
                if (user.isOnline) {
                    Box(
                        modifier = Modifier
                            .size(14.dp)
                            .align(Alignment.BottomEnd)
                            .background(
                                color = colorResource(id = R.color.indicator_online),
                                shape = CircleShape
                            )
                            .border(
                                shape = CircleShape,
                                width = 1.dp,
                                color = Color.White
                            )
                    )
                }
            }

            Text(
                modifier = Modifier.align(Alignment.CenterVertically),
                text = user.displayName,
                style = VirtuagymTypography.body1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                softWrap = false,
                maxLines = 1
            )
        }
    )
}

/**
 * UsersList shares the screen's coroutine scope, so its paging calls run alongside the search
 * loads.
 */
@Composable
fun UsersList(
    viewModel: SearchUsersViewModel,
    imageLoader: ImageLoader,
    scope: CoroutineScope,
    paddingValues: PaddingValues
) {
    val listState = rememberLazyListState()
    val state = viewModel.subscribeToState()

    // Keying on isScrollInProgress runs this when a scroll starts and again when it stops. The
    // shadow is turned on when the first visible item is partly scrolled out of view.
    LaunchedEffect(listState.isScrollInProgress) {
        val isScrolling = listState.firstVisibleItemScrollOffset > 0
        // The update copies viewModel.state.value, not the state captured at composition, so
        // changes made since composition are kept and only requiredShadow is replaced.
        viewModel.setState(viewModel.state.value.copy(requiredShadow = isScrolling))
    }

    LazyColumn(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(paddingValues)
            .padding(
                top = dimensionResource(R.dimen.card_medium_margin)
            ),
        state = listState,
        content = {
            val users = if (state.isShowingFollowings) state.newList else state.initialList
            users.forEach { user ->
                item {
                    UserListItem(
                        user = user,
                        imageLoader = imageLoader,
                        onClick = {
                            if (viewModel.state.value.isShowingFollowings) {
                                // The whole UserCompact is serialized with Gson. The caller must
                                // read it from the "extra_social_search_item" extra under result
                                // code 601.
                                val toJsonuser = Gson().toJson(user)
                                viewModel.activity.setResult(
                                    601,
                                    Intent().putExtra("extra_social_search_item", toJsonuser)
                                )
                                // setResult comes before finish so the result reaches the calling
                                // activity.
                                viewModel.activity.finish()
                            } else {
                                viewModel.navigator.openUserProfile(user.id)
                            }
                        }
                    )
                }
            }
        }
    )

    // The callback loads another page only when initialList holds at least 30 users. For example,
    // a search with 12 results never pages. The check uses initialList even when newList is the
    // list on screen.
    listState.onScrollToBottom(6) {
        scope.launch {
            if (state.initialList.size >= 30) {
                viewModel.loadNextPage()
            }
        }
    }
}
