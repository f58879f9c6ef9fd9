/*
 * Renders the group detail screen in Jetpack Compose, driven by the GroupDetailState that
 * GroupDetailViewModel exposes through subscribeToState. GroupDetailScreen first picks a dialog.
 * It then shows either a full-screen loader or a collapsing-toolbar scaffold. The scaffold's
 * content is GroupDetailsContent, its floating button is JoinGroupActionButton, and it hosts the
 * options sheet from DisplayBottomSheet. User actions go back to the view model as suspend calls,
 * launched in coroutine scopes tied to the composition, and the new state recomposes the tree.
 * GroupDetailsContent also watches scrolling to request further pages of social updates, and
 * ParticipantsList draws a row of overlapping avatars using ParticipantCard.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.components.BottomSheetOptions
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.ConfirmationMessage
import velrato.android.compose.components.OptionsBottomSheetContent
import velrato.android.compose.components.ResponsiveText
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.components.collapsingscaffold.ToolbarWithFabScaffold
import velrato.android.compose.components.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.onLifecycleEvent
import velrato.android.compose.extensions.setStatusBarColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import velrato.android.virtuagym.R

/**
 * Top-level screen composable. The activity passed in is finished when the no-internet dialog is
 * confirmed or dismissed. The formatters, image loader and poll repository are passed down
 * unchanged to the list content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GroupDetailScreen(
        viewModel: GroupDetailViewModel,
        imageLoader: ImageLoader,
        activity: GroupDetailActivity,
        deeplinkHandler: DeeplinkHandler,
        durationFormatter: DurationFormatter,
        dateFormatter: DateFormatter,
        pollApiRepository: PollApiRepository
) {
    val listState: LazyListState = rememberLazyListState()
    // The latest state is read on each recomposition, and everything below branches on it, so one
    // state change updates the dialogs, the loader and the content together.
    val state: GroupDetailState = viewModel.subscribeToState()
    val scope: CoroutineScope = rememberCoroutineScope()
    // The options sheet is given a single option, leaving the group, so it is the only entry a
    // click can report.
    val bottomSheetOptions: List<BottomSheetOptions> = listOf(GroupDetailState.GroupDetailBottomSheetOptions.LEAVE)
    val scaffoldState: CollapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState()
    val primaryColor = primaryColor()
    val accentColor = accentColor()
    // skipPartiallyExpanded makes the sheet open straight to its full height instead of stopping
    // at a half-expanded position.
    val bottomSheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    setStatusBarColor(color = R.color.primary_dark, isLight = true, alpha = 54)
    // Social updates are reloaded every time the screen resumes, which includes coming back from
    // the post composer started by the floating button.
    onLifecycleEvent(Lifecycle.Event.ON_RESUME) { scope.launch { viewModel.loadSocialUpdates() } }

    // At most one dialog is shown, chosen by dialogType. Each dismissal calls hideDialog so that
    // the next state clears it.
    when (state.dialogType) {
        // Both the button and an outside dismissal first clear the dialog and then close the
        // activity, so the screen is left rather than shown without data.
        GroupDetailState.DialogType.NO_INTERNET -> {
            BrandAwareAlertDialog(
                    dialogMainComponent = { Text(text = stringResource(R.string.dialog_body_no_internet)) },
                    rightButtonTextResId = R.string.button_explanation_no_network_got_it,
                    hideLeftButton = true,
                    highlightRightButton = true,
                    onRightButtonClicked = {
                        viewModel.hideDialog()
                        activity.finish()
                    },
                    onDismissRequest = {
                        viewModel.hideDialog()
                        activity.finish()
                    },
            )
        }
        GroupDetailState.DialogType.EMAIL_VERIFICATION_FAILED -> {
            EmailVerificationDialog(
                    titleMessage = stringResource(R.string.email_verification_failed),
                    primaryColor = accentColor,
                    onDismiss = { viewModel.hideDialog() },
            )
        }
        GroupDetailState.DialogType.EMAIL_VERIFICATION_SENT -> {
            EmailVerificationDialog(
                    titleMessage = stringResource(R.string.verification_sent_dialog_body),
                    primaryColor = accentColor,
                    onDismiss = { viewModel.hideDialog() },
            )
        }
        // Confirming launches sendVerificationEmail in the screen's scope. The dialog shows the
        // signed-in user's address taken from userDetails.
        GroupDetailState.DialogType.EMAIL_NOT_VERIFIED -> {
            EmailNotVerifiedDialog(
                    primaryColor = accentColor,
                    onDismiss = { viewModel.hideDialog() },
                    onConfirmClick = { scope.launch { viewModel.sendVerificationEmail() } },
                    email = viewModel.userDetails.getEmail(),
            )
        }
        else -> {
            // Do nothing
        }
    }

        // The full-screen loader covers both the network request for the group and the database
        // read, so the scaffold is not composed while either one is running.
        val isGroupDetailLoading = when {
            state.groupDetailsApiResult is ApiResult.Loading -> true
            state.isLoadingGroupDetailsFromDatabase -> true
            else -> false
        }

    if (isGroupDetailLoading) {
        BrandAwareLoader(
                modifier = Modifier.fillMaxSize(),
                brandColor = accentColor
        )
    } else {
        // A null group counts as not a member.
        val isMember = state.group?.isMember() == true
        val modifier = Modifier
            .background(Color.White)
            .fillMaxSize()
        // Members get a round compose button placed at the end. Non-members get a full-width join
        // button, so it is centred.
        val fabPosition = if (isMember) FabPosition.End else FabPosition.Center
        ToolbarWithFabScaffold(
                modifier = modifier,
                scaffoldState = scaffoldState,
                toolbar = {
                    GroupDetailCollapsibleToolbar(
                        imageLoader = imageLoader,
                            scaffoldState = scaffoldState,
                            viewModel = viewModel,
                            activity = activity,
                            modifier = Modifier.pin()
                    )
                },
                floatingActionButton = { JoinGroupActionButton(viewModel, primaryColor) },
                fabPosition = fabPosition,
                content = {
                    DisplayBottomSheet(
                        bottomSheetState = bottomSheetState,
                            state = state,
                            options = bottomSheetOptions,
                            scope = scope,
                            viewModel = viewModel
                    )
                    if (state.changeGroupParticipationApiResult is ApiResult.Loading) {
                        // Shown over the content while a participation change request runs.
                        // JoinGroupActionButton hides itself for the same result, so the two never
                        // appear together.
                        CircularLoadingDialog(
                                messageRes = R.string.loading,
                                color = accentColor
                        )
                    }
                    Box {
                        GroupDetailsContent(
                            viewModel = viewModel,
                                accentColor = accentColor,
                                lazyListState = listState,
                                imageLoader = imageLoader,
                                primaryColor = primaryColor,
                                deeplinkHandler = deeplinkHandler,
                                durationFormatter = durationFormatter,
                                userDetails = viewModel.userDetails,
                                dateFormatter = dateFormatter,
                                pollApiRepository = pollApiRepository
                        )
                        // The confirmation banner floats at the bottom of the list, kept clear of
                        // the navigation bar. Dismissing it reloads the social updates instead of
                        // clearing the message directly.
                        state.confirmationMessage?.let { confirmationMessage ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .navigationBarsPadding()
                                        .padding(
                                            bottom = dimensionResource(id = R.dimen.spacing_3XL)
                                        )
                                        .align(Alignment.BottomCenter)
                                ) {
                                    ConfirmationMessage(
                                            message = confirmationMessage,
                                            dismissConfirmation = {
                                                scope.launch { viewModel.loadSocialUpdates() }
                                            },
                                    )
                                }
                        }
                    }
                }
        )
    }
}

/**
 * Shows the options sheet only when the state marks it visible and its type is GROUP_OPTIONS. Any
 * other sheet type renders nothing here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
        bottomSheetState: SheetState,
        state: GroupDetailState,
        options: List<BottomSheetOptions>,
        scope: CoroutineScope,
        viewModel: GroupDetailViewModel
) {
    if (state.isBottomSheetVisible && state.bottomSheetType == GroupDetailState.BottomSheetType.GROUP_OPTIONS) {
        OptionsBottomSheetContent(
                sheetState = bottomSheetState,
                scope = scope,
                options = options,
                onDismissRequest = { viewModel.hideBottomSheet() },
                onItemClicked = { index ->
                    scope.launch {
                        // The value built from the view model, the clicked index and the sheet
                        // state is invoked at once inside the launched coroutine, so it may
                        // suspend.
                        DisplayBottomSheetAction(
                            viewModel,
                            index,
                            bottomSheetState
                        )()
                    }
                }
        )
    }
}

/**
 * Draws a group description with link support. In fullscreen mode it shows the whole text in dark
 * grey with tinted links. Otherwise it uses ExpandableText, with the tint colour for both the text
 * and its more label.
 */
@Composable
fun GroupDescriptionText(
        text: String?,
        fullscreen: Boolean,
        deeplinkHandler: DeeplinkHandler,
        tintColor: Color
) {
    // A null description draws nothing at all, so its padding takes no space either.
    text ?: return
    val style = VirtuagymTypography.body2
    val paddingModifier = Modifier
        .padding(horizontal = dimensionResource(R.dimen.spacing_XL))
        .padding(vertical = dimensionResource(R.dimen.spacing_L))
    if (fullscreen) {
        LinkSupportedTextView(
                modifier = paddingModifier,
                text = text,
                style = style,
                linkColor = tintColor,
                color = colorResource(id = R.color.dark_grey),
                overflow = TextOverflow.Ellipsis,
                deeplinkHandler = deeplinkHandler
        )
    } else {
        ExpandableText(
                modifier = paddingModifier,
                text = text,
                style = style,
                textColor = tintColor,
                moreColor = tintColor,
                deeplinkHandler = deeplinkHandler
        )
    }
}

/**
 * Builds the scrolling list in this order: group name, description, participants, a divider and a
 * spacer, then either a no-content item or the social updates, and finally a trailing spacer.
 * Nothing is drawn until the state holds a group.
 */
@Composable
fun GroupDetailsContent(
        viewModel: GroupDetailViewModel,
        accentColor: Color,
        lazyListState: LazyListState,
        imageLoader: ImageLoader,
        primaryColor: Color,
        deeplinkHandler: DeeplinkHandler,
        durationFormatter: DurationFormatter,
        userDetails: UserDetails,
        dateFormatter: DateFormatter,
        pollApiRepository: PollApiRepository
) {
    // Subscribes to the view model state itself, separately from the state GroupDetailScreen read.
    val state = viewModel.subscribeToState()
    val group: Group = state.group ?: return
    val coroutineScope = rememberCoroutineScope()
    // Keeps the next page from being requested more than once at a time
    val mutex = Mutex()

    LazyColumn(state = lazyListState) {
        // GroupNameItem returns a composable lambda that is invoked in place, as NoContentItem and
        // GroupDetailsPostItem are further down.
        item { GroupNameItem(group)() }
        item {
            GroupDescriptionText(
                    text = group.description,
                    fullscreen = false,
                    deeplinkHandler = deeplinkHandler,
                    tintColor = primaryColor
            )
        }
        // The total comes from the group's count when it is known, and otherwise from the members
        // loaded so far. ParticipantsList uses this total for its +N card.
        item {
            ParticipantsList(
                    participants = state.groupMembers,
                    totalParticipants = group.count ?: state.groupMembers.size,
                    imageLoader = imageLoader,
                    onParticipantsClick = OpenGroupMembersAction(viewModel)
            )
        }
        item { Divider() }
        item { Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_L))) }

        // Any reason other than NONE replaces the whole feed with a single item. The flag passed
        // along tells whether the reason is EMPTY_DATA.
        val noContentReason = state.noContentReason
        if (noContentReason != GroupDetailState.NoContentReason.NONE) {
            val isEmptyData = noContentReason == GroupDetailState.NoContentReason.EMPTY_DATA
            // Colours are passed as ARGB values widened to Long, which is the form NoContentItem
            // and GroupDetailsPostItem take.
            item { NoContentItem(state, accentColor.toArgb().toLong(), isEmptyData)() }
        } else {
            // Posts are read from state.socialUpdates, not from the result's payload; the result
            // only decides the branch. The feed is drawn only for Success or Loading. Any other
            // result, including null, leaves nothing between the header and the trailing spacer.
            val messagesApiResult: ApiResult<List<Message>>? = state.socialUpdatesApiResult
            if (messagesApiResult is ApiResult.Success) {
                for (socialUpdate: SocialUpdate in state.socialUpdates) {
                    item {
                        GroupDetailsPostItem(
                                update = socialUpdate,
                                model = viewModel,
                                loader = imageLoader,
                                backgroundColor = primaryColor.toArgb().toLong(),
                                accentColor = accentColor.toArgb().toLong(),
                                deeplinkHandler = deeplinkHandler,
                                pollRepository = pollApiRepository,
                                durationFormatter = durationFormatter,
                                userDetails = userDetails,
                                dateFormatter = dateFormatter,
                                scope = coroutineScope
                        )()
                    }
                }
                // While another page loads, a loader row is appended after the posts already
                // shown.
                if (state.isLoadingNextPage) {
                    item { BrandAwareLoader(modifier = Modifier.fillMaxWidth(), brandColor = accentColor) }
                }
            } else if (messagesApiResult is ApiResult.Loading) {
                item { BrandAwareLoader(modifier = Modifier.fillMaxWidth(), brandColor = accentColor) }
            }
        }
        // The trailing spacer is always the last list item, so this spacer coming into view is
        // what the scroll watcher below treats as the end of the list.
        item {
            Spacer(
                    modifier = Modifier
                            .navigationBarsPadding()
                            .height(dimensionResource(R.dimen.spacing_3XL))
            )
        }
    }

    // The effect is keyed on the list state, so one collector runs for the life of this list.
    // snapshotFlow emits only when the last visible index changes. With 12 items in total, index
    // 11 becoming visible gives 11 >= 11, which requests the next page with initialLoad set to
    // false.
    LaunchedEffect(lazyListState) {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collect { lastVisibleIndex ->
                    val isAtEnd = lastVisibleIndex != null &&
                            lastVisibleIndex >= lazyListState.layoutInfo.totalItemsCount - 1
                    if (isAtEnd && !state.isLoadingNextPage) {
                        // The request runs in the composable's remembered scope, so it is
                        // cancelled if this content leaves composition.
                        coroutineScope.launch { mutex.withLock { viewModel.loadSocialUpdates(initialLoad = false, isLoadNextPageEvent = true) } }
                    }
                }
    }
}

/**
 * Provides the scaffold's floating action. Non-members get a join button, members allowed to post
 * get a compose-post button, and other members get nothing. Nothing is drawn when there is no
 * group, or while a participation change runs and the loading dialog is shown instead.
 */
@Composable
fun JoinGroupActionButton(
        viewModel: GroupDetailViewModel,
        buttonColor: Color
) {
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.subscribeToState()
    val group: Group = state.group ?: return
    if (state.changeGroupParticipationApiResult is ApiResult.Loading) return

    if (!group.isMember()) {
        // A pending request takes precedence over requiresJoinRequest when picking the label. The
        // click sends JOIN whichever label is shown.
        val textRes = if (group.hasPendingJoinRequest) {
            R.string.join_group_request_sent
        } else if (group.requiresJoinRequest) {
            R.string.join_group_request
        } else {
            R.string.join_group
        }
        val verticalPadding = dimensionResource(R.dimen.spacing_XL)
        RoundedActionButton(
                Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.spacing_XXL), vertical = verticalPadding)
                        .navigationBarsPadding(),
                true,
                textRes,
                buttonColor,
                onClick = { coroutineScope.launch { viewModel.changeGroupParticipation(GroupDetailState.GroupParticipation.JOIN) } }
        )
    } else if (group.canPost) {
        // The tap starts the composer for a result with request code 9, through the navigator,
        // which also supplies the activity for the intent. The extras carry the post type, group
        // id, name and club id. The non-null assertion on clubId throws if the group has none when
        // the button is tapped.
        FloatingActionButton(
                onClick = {
                    val clubId: Int = group.clubId!!
                    val navigator: Navigator = viewModel.navigator
                    val groupName = group.name
                    val activity: Activity = navigator.activity
                    val intent = Intent(activity, ComposePostActivity::class.java)
                    intent.putExtra("extra_type", ComposePostState.ComposePostOptions.POST_IN_A_GROUP)
                    intent.putExtra("extra_id", group.id)
                    intent.putExtra("extra_name", groupName)
                    intent.putExtra("extra_group_club_id", clubId)
                    navigator.startActivityForResultWithTransition(intent, 9, null)
                },
                modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.spacing_L))
                        .navigationBarsPadding(),
                shape = CircleShape,
                backgroundColor = buttonColor
        ) {
            // The icon has no content description, so accessibility services announce only the
            // button itself.
            Icon(
                    painter = painterResource(id = R.drawable.ic_compose_post),
                    contentDescription = null,
                    tint = Color.White
            )
        }
    }
}

/**
 * Draws up to five overlapping avatars, plus a +N card when the total is above five. It draws
 * nothing when no participants are loaded, even if the total is positive.
 */
@Composable
fun ParticipantsList(
        participants: List<UserCompact>,
        totalParticipants: Int,
        imageLoader: ImageLoader,
        onParticipantsClick: () -> Unit
) {
    if (participants.isEmpty()) return

    // displayCount caps the total at five, and actualDisplayCount also caps it at the number of
    // loaded members. For example, a total of 12 with 3 loaded gives 5 and then 3.
    val displayCount = if (totalParticipants > 5) 5 else totalParticipants
    val actualDisplayCount = participants.size.coerceAtMost(displayCount)

    Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.spacing_XL))
                    .clickable { onParticipantsClick() },
    ) {
        // The range is inclusive, so actualDisplayCount + 1 cards are placed. With a total of 12
        // and at least five members loaded, indices 0 to 4 show avatars and index 5 is the more
        // card, showing +7. With a total of 3 and three loaded, index 3 gets no URL and is not a
        // more card, so it stays an empty clipped circle.
        for (i in 0..actualDisplayCount) {
            // Each card is shifted right by i times spacing_M. Later children of the Box are drawn
            // over earlier ones where they overlap.
            val horizontalSpacing = dimensionResource(R.dimen.spacing_M) * i
            val isMoreCard = i == 5 && totalParticipants > 5
            val imageUrl = if (isMoreCard || i == actualDisplayCount) {
                null
            } else {
                participants[i].avatarUrl
            }

            // remainingCount is the total minus five, and only the more card reads it.
            ParticipantCard(
                    modifier = Modifier.offset(x = horizontalSpacing),
                    isMoreCard = isMoreCard,
                    imageUrl = imageUrl,
                    imageLoader = imageLoader,
                    remainingCount = totalParticipants - 5
            )
        }
    }
}

/**
 * A 40dp circle that shows either a member's avatar or a count of further members.
 */
@Composable
private fun ParticipantCard(
        modifier: Modifier = Modifier,
        isMoreCard: Boolean,
        imageUrl: String?,
        imageLoader: ImageLoader,
        remainingCount: Int
) {
    Box(
            modifier = modifier
                    .size(40.dp)
                    .clip(CircleShape)
    ) {
        if (!isMoreCard) {
            // Without a URL the card returns early, leaving the empty clipped box in place.
            imageUrl ?: return
            // The image loader turns the URL into one at the 64x64 thumbnail quality, and Coil
            // loads it. A failed load shows the group placeholder instead.
            Image(
                    painter = rememberAsyncImagePainter(
                            model = imageLoader.getImageUrl(imageUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64),
                            error = painterResource(id = R.drawable.image_group_placeholder)
                    ),
                    contentDescription = null,
                    modifier = Modifier
                            .fillMaxSize()
                            .border(2.dp, Color.White, CircleShape),
                    contentScale = ContentScale.FillBounds
            )
        } else {
            // Counts above 999 are shown in whole thousands, rounded down by integer division. For
            // example, 1450 gives +1K and 999 gives +999.
            val text = when {
                remainingCount > 999 -> "+${remainingCount / 1000}K"
                else -> "+$remainingCount"
            }

            // The count sits on a dark grey disc with the same white ring as the avatars, so it
            // matches the row.
            Box(
                    modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(R.color.bg_dark_grey))
                            .border(2.dp, Color.White, CircleShape)
            ) {
                ResponsiveText(
                        text = text,
                        style = VirtuagymTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                        color = colorResource(R.color.white),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
