/*
 * Draws the profile screen's header: a 2.5:1 banner image, a white rounded panel holding the name
 * line, stats, follow and like buttons, a promo card or divider and page tabs, a rounded profile
 * picture overlapping the banner, and a status-bar toolbar whose centred name appears only while
 * the scaffold's toolbar progress is below 0.25. userProfileCollapsibleToolbar lays these out as
 * sibling boxes with fixed top offsets and hands the lower block to userProfileHeader. It passes
 * every flag and both callbacks through unchanged, except showSocialActions, which it derives.
 * Apart from finishing the activity on back, every tap is reported as a
 * UserProfileViewModel.HeaderClickAction through onHeaderActionClicked, and tab choice goes
 * through onPageSelected. The only local state is the measured header height, which feeds back
 * into the height of the white panel drawn behind that header.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.compose.components.BecomeProCard
import velrato.android.compose.components.ChipTabs
import velrato.android.compose.components.ResponsiveText
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.extensions.conditional
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.launch
import velrato.android.virtuagym.R

/**
 * Fills the canvas width with one rounded rectangle of the given colour; the canvas gets its
 * height only from the caller's modifier, so a caller has to supply one for anything to show.
 */
@Composable
fun roundedCornerHeader(modifier: Modifier = Modifier, color: Color) {
    Canvas(
        modifier = modifier
            .fillMaxWidth(),
    ) {
        // The rectangle starts 2 px above the canvas and is 2 px taller, so its bottom edge stays
        // flush with the canvas bottom while the top edge and its corners sit slightly above the
        // canvas top; all four corners share one 30 px radius, given in pixels rather than dp.
        drawRoundRect(
            color = color,
            topLeft = Offset(0f, -2f),
            size = Size(this.size.width, this.size.height + 2f),
            cornerRadius = CornerRadius(30f, 30f),
        )
    }
}


/**
 * Emits four sibling boxes (banner, name and header, picture, toolbar) straight into the caller's
 * layout rather than into a container of its own, so how they stack depends on that parent. The
 * fixed top paddings, 116 dp for the name block and 96 dp for the picture, line them up against
 * the banner. The two URLs are loaded as given.
 */
@Composable
fun userProfileCollapsibleToolbar(
    userProfile: UserProfile,
    scaffoldState: CollapsingToolbarScaffoldState,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    profileImageUrl: String,
    bannerUrl: String,
    textColor: Color,
    accentColor: Color,
    pages: List<UserProfileViewModel.Page>,
    pagerState: PagerState,
    isOwnProfile: Boolean,
    isRootScreen: Boolean,
    showStats: Boolean,
    hideSubtitle: Boolean,
    hideBecomePro: Boolean,
    notificationCount: Int,
    onHeaderActionClicked: (UserProfileViewModel.HeaderClickAction) -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    // The cast throws ClassCastException unless the composition's context is an AppCompatActivity;
    // the reference is used only by the back button, to finish the activity.
    val activity = LocalContext.current as AppCompatActivity
    // Scope tied to this composable's place in the composition; the settings and options callbacks
    // run in coroutines launched here, rather than directly inside the click handlers.
    val coroutineScope = rememberCoroutineScope()
    // Side length of the square profile picture; it also feeds the name block's start inset, so
    // the name begins to the right of the picture.
    val profileImageHeightParent = 84.dp
    // Half the picture size (42 dp), used as the corner radius of the picture's border and clip,
    // which turns the 84 dp square into a circle.
    val startPadding = profileImageHeightParent / 2


    // Banner height follows its width at 2.5:1, e.g. a 400 dp wide screen gives a 160 dp tall
    // banner.
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(2.5f),
    ) {

        // Banner, blurred when the profile has no banner of its own
        var bannerModifier: Modifier = Modifier.fillMaxSize()
        // The blur decision reads the profile's own coverPhotoUrl, not the bannerUrl argument, so
        // whatever banner is passed in for a profile without a cover is still blurred by 15 dp on
        // both axes.
        if (userProfile.coverPhotoUrl.isBlank()) {
            bannerModifier = bannerModifier.blur(15.dp, 15.dp)
        }
        // Placeholder and error both use the default banner drawable, so the area shows that image
        // while loading or after a failed load; Crop fills the whole box and trims the overflow.
        Image(
            painter = rememberAsyncImagePainter(
                model = bannerUrl,
                placeholder = painterResource(R.drawable.banner_default_v2),
                error = painterResource(R.drawable.banner_default_v2),
            ),
            contentDescription = null,
            modifier = bannerModifier,
            contentScale = ContentScale.Crop,
        )

        // Overlay on top of the banner
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.municipal_black)),
        )
    }

    // name position
    Box(
        modifier = contentModifier
            .padding(top = 116.dp) // space for collapsed profile name
            .fillMaxSize(),
    ) {
        // Header height in pixels, as last measured by onGloballyPositioned below. It starts at 0,
        // so the first frame draws only the 76 dp base, and each new measurement recomposes this
        // block with the real value.
        var headerHeight by remember { mutableStateOf(0) }
        // Converts pixels to dp with the current density and adds 76 dp, e.g. a 300 px header at
        // density 2.0 gives 150 dp + 76 dp = 226 dp of white panel.
        val headerBackgroundHeight = with(LocalDensity.current) { headerHeight.toDp() } + 76.dp

        // Anchored to the bottom of the name box so the white panel grows upward behind the header
        // content. size sets both dimensions, but fillMaxWidth has already fixed the width, so
        // only the height takes headerBackgroundHeight. It is composed before the Column, so the
        // text lies on top of it.
        roundedCornerHeader(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .size(headerBackgroundHeight),
            color = Color.White,
        )

        Column {
            val paddingElement = dimensionResource(id = R.dimen.padding_element)
            // Name inset = padding_container + padding_element + 84 dp. The picture box pads the
            // picture by padding_element at the start and makes it 84 dp wide, so the name starts
            // padding_container past the picture's right edge.
            val nameStartPadding = dimensionResource(id = R.dimen.padding_container) + paddingElement + profileImageHeightParent

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = nameStartPadding,
                        top = dimensionResource(id = R.dimen.padding_container),
                        end = dimensionResource(id = R.dimen.padding_element),
                    )
                    .conditional(isOwnProfile) {
                        // This clickable block is handed to conditional keyed on isOwnProfile; a
                        // tap on the name block reports EDIT_PROFILE.
                        clickable {
                            onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.EDIT_PROFILE)
                        }
                    },
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // weight(1f) gives the text column all the width the notification box leaves
                    // free, so a long name is ellipsized on one line instead of pushing the bell
                    // out of the row.
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        // name
                        Text(
                            text = userProfile.displayName,
                            color = colorResource(id = R.color.white),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = VirtuagymTypography.h3.copy(
                                fontWeight = FontWeight.Bold,
                            ),
                        )

                        // profile info
                        val profileInfo = userProfile.getProfileInfo()
                        // The second line is replaced by an empty spacer of padding_element height
                        // when someone else's profile is private, when the caller hides subtitles,
                        // or when getProfileInfo returns a blank string.
                        if ((userProfile.isPrivate && !isOwnProfile) || hideSubtitle || profileInfo.isBlank()) {
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_element)))
                        } else {
                            Text(
                                text = profileInfo,
                                color = colorResource(id = R.color.light_silver),
                                textAlign = TextAlign.Start,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = VirtuagymTypography.body2,
                            )
                        }
                    }

                    // Only visible on the root screen
                    if (isRootScreen) {
                        // The badge is aligned inside this Box, so it overlays the icon button
                        // instead of sitting beside it.
                        Box {
                            // Notification icon
                            IconButton(
                                onClick = {
                                    onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.NOTIFICATION_CENTER)
                                },
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_notification),
                                    contentDescription = stringResource(id = R.string.user_profile_header_profile_image_content_description),
                                    modifier = Modifier.size(24.dp),
                                    tint = accentColor,
                                )
                            }
                            // Indicator Notification unseen
                            if (notificationCount > 0) {
                                // The badge is a 14 dp circle in ocean_red, pinned to the top end
                                // of the bell box and pulled 8 dp left and 8 dp down onto the
                                // icon. The check shows it only for counts above zero, so zero or
                                // negative counts hide it.
                                Box(
                                    modifier = Modifier
                                        .offset((-8).dp, 8.dp)
                                        .size(14.dp)
                                        .clip(CircleShape)
                                        .align(Alignment.TopEnd)
                                        .background(color = colorResource(id = R.color.ocean_red))
                                ) {
                                    // The count is turned into text as is, e.g. 7 shows "7", and
                                    // is drawn in white in the middle of the badge, lifted by 1 dp
                                    // of bottom padding.
                                    ResponsiveText(
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .padding(bottom = 1.dp),
                                        text = notificationCount.toString(),
                                        style = VirtuagymTypography.overline.copy(
                                            fontWeight = FontWeight.SemiBold,
                                        ),
                                        color = Color.White,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Reports its own measured pixel height into headerHeight after each layout pass, and
            // that value sizes the white panel behind it. showSocialActions is derived here, so
            // follow and like appear only for someone else's public profile while subtitles are
            // shown.
            userProfileHeader(
                modifier = Modifier
                    .padding(top = keyline1)
                    .onGloballyPositioned { coordinates ->
                        headerHeight = coordinates.size.height
                    },
                textColor = textColor,
                accentColor = accentColor,
                userProfile = userProfile,
                showSocialActions = !isOwnProfile && !hideSubtitle && !userProfile.isPrivate,
                pages = pages,
                pagerState = pagerState,
                isOwnProfile = isOwnProfile,
                isRootScreen = isRootScreen,
                showStats = showStats,
                hideSubtitle = hideSubtitle,
                hideBecomePro = hideBecomePro,
                onHeaderActionClicked = onHeaderActionClicked,
                onPageSelected = onPageSelected,
            )
        }
    }


    // profile image position
    Box(
        modifier = contentModifier
            .background(Color.Transparent),
    ) {
        // The picture sits 96 dp below the top of its box, overlapping the lower part of the
        // banner, with padding_element on both sides. The border uses the same 42 dp radius as the
        // clip, so it traces the circular edge.
        Image(
            painter = rememberAsyncImagePainter(
                model = profileImageUrl,
                placeholder = painterResource(id = R.drawable.ic_profile),
                error = painterResource(id = R.drawable.ic_profile),
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.padding_element))
                .padding(top = 96.dp, bottom = dimensionResource(id = R.dimen.element_spacing))
                .border(
                    width = 2.dp,
                    color = colorResource(id = R.color.cool_gray_10),
                    shape = RoundedCornerShape(startPadding)
                )
                .size(profileImageHeightParent)
                .clip(RoundedCornerShape(startPadding))
                .clickable(enabled = !hideSubtitle) {
                    // Tapping the picture reports PROFILE_IMAGE only while subtitles are shown;
                    // with hideSubtitle the picture ignores taps.
                    onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.PROFILE_IMAGE)
                }
                .background(colorResource(id = R.color.cool_gray_10)),
            contentScale = ContentScale.Crop,
        )

        // Pro label
        if (userProfile.isPro) {
            // A 32 by 20 dp badge with a 1 dp cool_gray_10 border, aligned to the bottom centre of
            // the box that wraps the padded picture; it is drawn only for pro profiles.
            Image(
                painter = painterResource(id = R.drawable.pro_label),
                contentDescription = "pro_label",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(20.dp)
                    .width(32.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.cool_gray_10),
                        shape = RoundedCornerShape(4.dp),
                    ),
            )
        }
    }

    // toolbar
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        contentAlignment = Alignment.Center,
    ) {
        // Collapsed profile name
        if (scaffoldState.toolbarState.progress < 0.25f) {
            // The name shows in the toolbar only while the scaffold's toolbar progress is below
            // 0.25, e.g. 0.1 shows it and 0.5 hides it.
            Text(
                text = userProfile.displayName,
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                style = VirtuagymTypography.body1.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
            )
        }

        // Left actions : back arrow
        if (!isRootScreen) {
            // Back finishes the hosting activity directly rather than going through
            // onHeaderActionClicked, so the caller never receives this toolbar action.
            IconButton(
                onClick = {
                    activity.finish()
                },
                modifier = Modifier.align(Alignment.CenterStart),
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back),
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }

        // Right actions
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
        ) {
            // Settings
            if (isRootScreen && showStats) {
                // Settings needs both the root screen and showStats; the SETTINGS action is sent
                // from a coroutine launched on the remembered scope.
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.SETTINGS)
                        }
                    }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_settings),
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            }

            // Picks the overflow icon: horizontal dots on the root screen, vertical dots on a
            // non-root screen that shows someone else's profile, and null for the own profile off
            // the root screen, which leaves out the options button entirely.
            val optionsIconResId = if (isRootScreen) {
                R.drawable.ic_more_horizontal
            } else if (!isOwnProfile) {
                R.drawable.ic_more_vertical
            } else {
                null
            }
            // painterResource is called only when there is an id, so the null case never resolves
            // a resource.
            val optionsPainter = optionsIconResId?.let { painterResource(id = it) }
            if (optionsPainter != null) {
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            // Both icon variants report the same OPTIONS action, so the callback
                            // alone does not tell the caller which icon was shown.
                            onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.OPTIONS)
                        }
                    }
                ) {
                    Icon(
                        painter = optionsPainter,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * Stacks, in order, the three-stat row when showStats is set, the follow and like row when
 * showSocialActions is set, either the BecomePro card or a divider, and the page tabs when there
 * is more than one page. Every control reports through onHeaderActionClicked or onPageSelected;
 * the only local state is the coroutine scope used for tab selection.
 */
@Composable
fun userProfileHeader(
    modifier: Modifier = Modifier,
    textColor: Color,
    accentColor: Color,
    userProfile: UserProfile,
    showSocialActions: Boolean,
    pages: List<UserProfileViewModel.Page>,
    pagerState: PagerState,
    isOwnProfile: Boolean,
    isRootScreen: Boolean,
    showStats: Boolean,
    hideSubtitle: Boolean,
    hideBecomePro: Boolean,
    onHeaderActionClicked: (UserProfileViewModel.HeaderClickAction) -> Unit,
    onPageSelected: (Int) -> Unit,
) {

    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = modifier,
    ) {

        // Show stats
        if (showStats) {

            // details
            Row {
                val isPrivate = userProfile.isPrivate
                // Counts use textColor only when subtitles are shown and the profile is public or
                // the user's own; otherwise they use the white colour resource.
                val statValueColor = if (!hideSubtitle && (!isPrivate || isOwnProfile)) {
                    textColor
                } else {
                    colorResource(id = R.color.white)
                }
                // && binds tighter than ||, so this reads (!hideSubtitle && !isPrivate) ||
                // isOwnProfile. For example, the own profile with hideSubtitle true gives tappable
                // counts drawn in white, because statValueColor groups its terms differently.
                val statsClickable = !hideSubtitle && !isPrivate || isOwnProfile

                // followers
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .conditional(statsClickable) {
                            clickable {
                                // All three stat columns share statsClickable and differ only in
                                // the action they send: FOLLOWERS here, then FOLLOWING and
                                // REVIEWS.
                                onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.FOLLOWERS)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The count is turned into text with toString, with no grouping or
                    // abbreviation, e.g. 1500 shows as "1500"; one line with ellipsis trims it if
                    // its third of the row is too narrow.
                    Text(
                        text = userProfile.numberOfFollowers.toString(),
                        color = statValueColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        text = stringResource(id = R.string.user_profile_header_followers),
                        color = colorResource(id = R.color.light_silver),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body2,
                    )
                }
                // A fixed 48 by 1 dp rule between stat columns; the columns on either side share
                // the remaining width equally through weight(1f).
                Divider(
                    modifier = Modifier
                        .height(48.dp)
                        .width(1.dp),
                    color = colorResource(R.color.cool_gray_30),
                )
                // following

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .conditional(statsClickable) {
                            clickable {
                                onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.FOLLOWING)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = userProfile.numberOfFollowing.toString(),
                        color = statValueColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        text = stringResource(id = R.string.user_profile_header_following),
                        color = colorResource(id = R.color.light_silver),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body2,
                    )
                }
                Divider(
                    modifier = Modifier
                        .height(48.dp)
                        .width(1.dp),
                    color = colorResource(R.color.cool_gray_30),
                )
                // Reviews
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .conditional(statsClickable) {
                            clickable {
                                onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.REVIEWS)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The third column shows nbReviewsWritten under the reviews label, using the
                    // same colour and click rules as the other two.
                    Text(
                        text = userProfile.nbReviewsWritten.toString(),
                        color = statValueColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        text = stringResource(id = R.string.user_profile_web_stats_reviews),
                        color = colorResource(id = R.color.light_silver),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VirtuagymTypography.body2,
                    )
                }
            }
        }


        // Follow and like buttons
        if (showSocialActions) {
            // The row is 32 dp tall. The follow button takes the remaining width by weight, and
            // aspectRatio(1f) with fillMaxHeight makes the like box a 32 by 32 dp square.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.padding_element))
                    .padding(top = dimensionResource(id = R.dimen.padding_element))
                    .height(32.dp),
            ) {
                // Defaults for a user not yet followed: White label text reading follow_user on
                // the accent colour. The branch below changes the background, the text colour and
                // the label for a user already followed.
                var followTextColor = Color.White
                var followTextResId = R.string.follow_user
                // Declared without a value; Kotlin requires both branches below to assign it
                // before it is read.
                val followBackgroundColor: Color
                // A followed user gets the cool_gray_30 background, the white colour resource and
                // the following label; the button sends the same FOLLOW action in both states.
                if (userProfile.isFollowing) {
                    followBackgroundColor = colorResource(id = R.color.cool_gray_30)
                    followTextColor = colorResource(id = R.color.white)
                    followTextResId = R.string.user_profile_header_following
                } else {
                    followBackgroundColor = accentColor
                }

                // Follow button
                TextButton(
                    onClick = {
                        onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.FOLLOW)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .withSemanticsLabel("follow_button"),
                    shape = RoundedCornerShape(20),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = followBackgroundColor,
                        contentColor = Color.White,
                        disabledBackgroundColor = accentColor.copy(alpha = 0.2f),
                        disabledContentColor = Color.White,
                    ),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    // The button's contentPadding is zero, so this text padding alone sets the
                    // space around the label.
                    Text(
                        text = stringResource(id = followTextResId),
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(id = R.dimen.element_spacing),
                            vertical = dimensionResource(id = R.dimen.text_button_vertical_padding),
                        ),
                        color = followTextColor,
                        fontWeight = FontWeight.SemiBold,
                        style = VirtuagymTypography.body1,
                    )
                }

                // Like button, disabled once liked
                val isLiked = userProfile.isLiked
                val likeIconResId = if (isLiked) R.drawable.ic_like_active else R.drawable.ic_like_inactive
                val likeEnabled = !isLiked
                // A liked profile dims the white background to ContentAlpha.disabled and turns off
                // clicks, along with showing the active icon.
                val likeBackgroundColor = if (likeEnabled) {
                    Color.White
                } else {
                    Color.White.copy(alpha = ContentAlpha.disabled)
                }
                Box(
                    modifier = Modifier
                        .padding(start = dimensionResource(id = R.dimen.element_spacing))
                        .aspectRatio(1f)
                        .fillMaxHeight()
                        .withSemanticsLabel("like_button")
                        .border(1.dp, accentColor, RoundedCornerShape(contentSpacing()))
                        .background(likeBackgroundColor)
                        .clip(RoundedCornerShape(contentSpacing()))
                        .clickable(enabled = likeEnabled) {
                            // Sent only while the profile is not yet liked; once liked, this box
                            // sends no action at all.
                            onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.LIKE)
                        },
                ) {
                    Icon(
                        painter = painterResource(id = likeIconResId),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.Center),
                        tint = accentColor,
                    )
                }
            }
        }

        // BannerCard: BecomePro
        if (isRootScreen && !userProfile.isPro && !hideBecomePro) {
            // The promo card needs the root screen, a non-pro profile and hideBecomePro off; in
            // every other case a 1 dp divider takes its place.
            BecomeProCard(
                modifier = Modifier
                    .padding(horizontal = keyline1)
                    .padding(top = contentSpacing())
                    .clip(RoundedCornerShape(keyline1))
                    .clickable {
                        onHeaderActionClicked.invoke(UserProfileViewModel.HeaderClickAction.BECOME_PRO)
                    },
            )
        } else {
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.padding_element))
                    .height(1.dp),
                color = colorResource(R.color.cool_gray_30),
            )
        }

        // Tabs
        if (pages.size > 1) {
            // Tabs appear only with two or more pages, so zero or one page gives no tab row.
            // Titles are resolved from each page's pageTitleResId in list order, so tab index i
            // matches pages[i].
            ChipTabs(
                Modifier
                    .fillMaxWidth()
                    .padding(top = keyline1),
                pages.map { stringResource(id = it.pageTitleResId) },
                pagerState,
                textColor,
            ) { index ->
                coroutineScope.launch {
                    // The chosen index goes to onPageSelected from a coroutine on this
                    // composable's scope; this lambda does not scroll pagerState itself.
                    onPageSelected.invoke(index)
                }
            }
        }
    }
}
