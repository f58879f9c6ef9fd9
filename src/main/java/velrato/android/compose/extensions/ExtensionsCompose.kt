/*
 * Collects shared Compose helpers: modifiers for clipping, accessibility labels, shimmer
 * placeholders, card shadows and click debouncing; composables that react to list scrolling,
 * lifecycle events and keyboard state; effects that set system bar colours on the hosting
 * activity; navigation transition factories chosen by destination route; and accessors for theme
 * colours and dimensions. Modifiers built with `composed` keep their own remembered state for each
 * element they are applied to, such as shimmer size or last click time. The system bar effects
 * cast the local context to ComponentActivity, so they must be composed directly inside one. The
 * colour accessors fall back to resources when the stored preference is -1.
 */
package velrato.android.compose.extensions

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorRes
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import velrato.android.common.VelratoAppBase
import kotlinx.coroutines.flow.collectLatest

/**
 * Initial size for expandIn: the content starts one pixel wide at full height, so it grows
 * horizontally only; a 400x800 target starts as 1x800.
 */
private val enterTransitionExpand: (IntSize) -> IntSize = { fullSize -> IntSize(1, fullSize.height) }

@Composable
public fun LazyListState.onScrollToBottom(offset: Int = 0, onBottomReachedAction: () -> Unit) {
    // derivedStateOf re-reads layoutInfo but notifies only when the boolean flips. With 20 items
    // and offset 3 it becomes true once the last visible index is at least 17; offset 0 is coerced
    // to 1, so index 19 (the last item) is needed. An empty list has no visible item and stays
    // false.
    val shouldLoadMore = remember {
      derivedStateOf {
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        lastVisibleItem != null &&
            lastVisibleItem.index >= layoutInfo.totalItemsCount - offset.coerceAtLeast(1)
      }
    }
    // snapshotFlow emits only changed values, so staying at the bottom would not fire again;
    // keying on totalItemsCount restarts the effect after items are added, re-emitting the current
    // value so the action fires again if the list is still at the bottom.
    LaunchedEffect(shouldLoadMore, layoutInfo.totalItemsCount) {
      snapshotFlow { shouldLoadMore.value }
          .collectLatest { reachedBottom ->
            if (reachedBottom) {
              onBottomReachedAction()
            }
          }
    }
  }

/**
 * `composed` is needed because dimensionResource must be read in a composable context.
 */
public fun Modifier.roundedCorners(): Modifier = composed {
  val cornerSize = dimensionResource(id = R.dimen.size_5)
  clip(RoundedCornerShape(cornerSize))
}

public fun Modifier.withSemanticsLabel(label: String): Modifier {
  return semantics {
    contentDescription = label
  }
}

/**
 * The gradient band is as wide as the measured content and sweeps from two widths left to two
 * widths right each second, restarting each cycle. For a width of 300 the start offset runs from
 * -600 to 600. Until onGloballyPositioned reports a size, width is zero and the range is 0 to 0.
 */
public fun Modifier.shimmerEffect(): Modifier =
    composed(
        factory = {
          // Measured size of the content, used to span the gradient over it.
          var size by remember { mutableStateOf(IntSize.Zero) }
          val transition = rememberInfiniteTransition(label = "shimmerEffect")

          val startOffsetX by
              transition.animateFloat(
                  initialValue = -2 * size.width.toFloat(),
                  targetValue = 2 * size.width.toFloat(),
                  animationSpec =
                      infiniteRepeatable(animation = tween(1000)),
                  label = "shimmerEffect",
              )

          background(
              brush =
                  Brush.linearGradient(
                      colors =
                          listOf(
                              Color(color = 0xFFB8B5B5),
                              Color(color = 0xFF8F8B8B),
                              Color(color = 0xFFB8B5B5),
                          ),
                      start = Offset(x = startOffsetX, y = 0f),
                      end = Offset(x = startOffsetX + size.width.toFloat(), y = size.height.toFloat()),
                  )
          ).onGloballyPositioned { size = it.size }
        },
    )

/**
 * Declared on Modifier.Companion, so it is called as Modifier.cardShadow() and begins a new chain
 * rather than extending an existing one.
 */
public fun Modifier.Companion.cardShadow(): Modifier {
  val color = Color.Black
  val alpha = 0.08f
  val borderRadius = 16.dp
  val blurRadius = 8.dp
  val offsetY = 0.dp
  val offsetX = 0.dp
  // Soft rounded shadow drawn behind the content.
  return drawBehind {
    val shadowColor = color.copy(alpha = alpha).toArgb()
    val transparentColor = color.copy(alpha = 0f).toArgb()
    drawIntoCanvas { canvas ->
      val paint = Paint()
      val frameworkPaint = paint.asFrameworkPaint()
      // The paint itself is fully transparent, so only the blurred shadow layer of the rounded
      // rectangle becomes visible behind the content.
      frameworkPaint.color = transparentColor
      frameworkPaint.setShadowLayer(blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor)
      canvas.drawRoundRect(
          0f,
          0f,
          size.width,
          size.height,
          borderRadius.toPx(),
          borderRadius.toPx(),
          paint,
      )
    }
  }
}

/**
 * Uses the caller's interaction source with the ambient indication; `composed` lets remember and
 * LocalIndication be read for each element.
 */
public fun Modifier.clickableWithClickGuard(
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
): Modifier = composed {
  var lastClickTime by remember { mutableStateOf(0L) }
  clickable(interactionSource = interactionSource, indication = LocalIndication.current) {
    // Ignore clicks that follow the previous one within 500 ms.
    val now = System.currentTimeMillis()
    // lastClickTime starts at 0, so the first click always passes. Rejected clicks do not update
    // it, so the 500 ms window counts from the last accepted click: clicks at t, t+300 and t+600
    // run onClick at t and t+600.
    if (now - lastClickTime >= 500L) {
      lastClickTime = now
      onClick()
    }
  }
}

/**
 * Overload that forwards `enabled` to clickable and keeps its default indication; when disabled,
 * no clicks arrive at all.
 */
public fun Modifier.clickableWithClickGuard(
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = composed {
  var lastClickTime by remember { mutableStateOf(0L) }
  clickable(enabled = enabled) {
    // Ignore clicks that follow the previous one within 500 ms.
    val now = System.currentTimeMillis()
    if (now - lastClickTime >= 500L) {
      lastClickTime = now
      onClick()
    }
  }
}

/**
 * The lambda runs on a fresh Modifier and the result is appended with `then`, so the receiver
 * chain is kept; when the condition is false the receiver is returned unchanged.
 */
public fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(modifier(Modifier)) else this

@Composable
public fun onLifecycleEvent(
    onEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY,
    action: (Lifecycle.Event) -> Unit,
) {
  // Holding the action in updated state lets the observer call the latest lambda without being
  // removed and re-added on each recomposition.
  val eventHandler = rememberUpdatedState(action)
  val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

  // Keyed on the lifecycle owner: a new owner disposes the old registration and observes the new
  // lifecycle, and disposal removes the observer so it does not outlive the composition.
  DisposableEffect(lifecycleOwner.value) {
    val lifecycle = lifecycleOwner.value.lifecycle
    val observer = LifecycleEventHandlerObserver(onEvent, eventHandler)

    lifecycle.addObserver(observer)
    onDispose { lifecycle.removeObserver(observer) }
  }
}

@Composable
public fun SetStatusBarColor(
    @ColorRes color: Int,
    isDarkThemeSwitchIconsColor: Boolean = false,
): Unit {
  // Throws ClassCastException if the local context is not itself a ComponentActivity.
  val activity = LocalContext.current as ComponentActivity
  val view = LocalView.current
  val colorInt = colorResource(id = color).toArgb()
  // Keyed only on the view, so a different colour or flag passed later is applied only when the
  // view changes.
  DisposableEffect(view) {
    activity.apply {
      // A light status bar appearance means dark icons, so the default false flag gives dark icons
      // and true gives light ones.
      window.statusBarColor = colorInt
      WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars =
          !isDarkThemeSwitchIconsColor
    }
    onDispose {}
  }
}

@Composable
public fun contentSpacing(): Dp = dimensionResource(id = R.dimen.content_spacing)

/**
 * The 300 ms horizontal expand finishes just as the 600 ms fade starts after its 300 ms delay, for
 * 900 ms in total.
 */
public fun fadeExpandEnterTransition(): EnterTransition = fadeIn(
  animationSpec = tween(
    durationMillis = 600,
    delayMillis = 300
  ),
  initialAlpha = 0f
).plus(expandIn(
  animationSpec = tween(
    durationMillis = 300,
    delayMillis = 0,
    easing = LinearEasing
  ),
  expandFrom = Alignment.CenterStart,
  clip = false,
  initialSize = enterTransitionExpand
))

/**
 * Only entering the bottom navigation graph fades in, over 400 ms after a 100 ms delay; every
 * other destination appears without animation.
 */
public fun enterTransitionMainScreen(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
) = {
  if (targetState.destination.route == NavigationProvider.BOTTOM_NAVIGATION_GRAPH_ROUTE) {
    fadeIn(animationSpec = tween(400, 100))
  } else {
    EnterTransition.None
  }
}

/**
 * The screen starts one full width to the left (negative offset) and slides in over 300 ms.
 */
public fun enterTransitionSlideInFromLeft(): EnterTransition = slideInHorizontally(
  animationSpec = tween(
    durationMillis = 300,
    delayMillis = 0,
    easing = FastOutSlowInEasing
  ),
  initialOffsetX = { fullWidth -> -fullWidth }
)

/**
 * Mirror of the left slide: it starts one full width to the right.
 */
public fun enterTransitionSlideInFromRight(): EnterTransition = slideInHorizontally(
  animationSpec = tween(
    durationMillis = 300,
    delayMillis = 0,
    easing = FastOutSlowInEasing
  ),
  initialOffsetX = { fullWidth -> fullWidth }
)

/**
 * Leaving toward the single club graph has no exit animation; any other target fades the current
 * screen out over 400 ms after 100 ms.
 */
public fun exitTransitionMainScreen(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
) = {
  if (targetState.destination.route == NavigationProvider.SINGLE_CLUB_GRAPH_ROUTE) ExitTransition.None else fadeOut(animationSpec = tween(400, 100))
}

/**
 * Entering the bottom navigation graph uses the same fade plus horizontal expand as
 * fadeExpandEnterTransition; all other destinations appear at once.
 */
public fun enterTransition(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
) = {
  if (targetState.destination.route == NavigationProvider.BOTTOM_NAVIGATION_GRAPH_ROUTE) {
    fadeIn(
      animationSpec = tween(
        durationMillis = 600,
        delayMillis = 300,
      ),
      initialAlpha = 0f
    ).plus(expandIn(
      animationSpec = tween(
        durationMillis = 300,
        delayMillis = 0,
        easing = LinearEasing
      ),
      expandFrom = Alignment.CenterStart,
      clip = false,
      initialSize = enterTransitionExpand
    ))
  } else {
    EnterTransition.None
  }
}

public fun exitTransition(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
) = {
  ExitTransition.None
}

public fun popEnterTransition(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
) = {
  EnterTransition.None
}

/**
 * On back navigation the leaving screen slides out to the right by its full width, while
 * popEnterTransition shows the revealed screen with no animation.
 */
public fun popExitTransition(): (
    AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
) = {
  slideOutHorizontally(
    animationSpec = tween(
      durationMillis = 300,
      delayMillis = 0,
      easing = FastOutSlowInEasing
    ),
    targetOffsetX = { fullWidth -> fullWidth }
  )
}

@Composable
public fun keyboardAsState(): MutableState<Keyboard> {
  // The state starts as Keyboard.Closed, and the same instance is handed to KeyboardLayoutListener
  // and returned to the caller.
  val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
  val view = LocalView.current
  DisposableEffect(view) {
    val listener = KeyboardLayoutListener(view, keyboardState)
    onDispose {
    }
  }
  return keyboardState
}

@Composable
public fun primaryColor(): Color {
  // remember without keys reads the preference once per call site, so a later change to the stored
  // value is not seen while this composable stays in composition.
  val primaryColorGradientStart = remember {
    VelratoAppBase.prefs.getInt(
        "primary_club.gradient_start",
        -1,
    )
  }
  // -1 marks an unset preference and selects the resource colour instead.
  if (primaryColorGradientStart == -1) return colorResource(R.color.primary_color)
  return Color(primaryColorGradientStart)
}

@Composable
public fun accentColor(): Color {
  // Same pattern as primaryColor: read once, with -1 falling back to the resource.
  val accentColor = remember { VelratoAppBase.prefs.getInt("primary_club.accent_color", -1) }
  if (accentColor == -1) return colorResource(R.color.accent_color)
  return Color(accentColor)
}

@Composable
public fun keyline1(): Dp = dimensionResource(id = R.dimen.keyline_1)

@Composable
public fun keyline1Minus4Dp(): Dp = dimensionResource(id = R.dimen.keyline_1_minus_4dp)

@Composable
public fun keyline1Plus8Dp(): Dp = dimensionResource(id = R.dimen.keyline_1_plus_8dp)

@Composable
public fun keyline2(): Dp = dimensionResource(id = R.dimen.keyline_2)

@Composable
public fun labelSpacing(): Dp = dimensionResource(id = R.dimen.label_spacing)

/**
 * Unlike SetStatusBarColor, the insets controller is obtained for the window's decor view rather
 * than the local view.
 */
@Composable
public fun SetNavigationBarColor(
    @ColorRes color: Int,
    isDarkThemeSwitchIconsColor: Boolean = false,
) {
  val activity = LocalContext.current as ComponentActivity
  val view = LocalView.current
  val colorInt = colorResource(id = color).toArgb()
  DisposableEffect(view) {
    activity.apply {
      window.navigationBarColor = colorInt
      WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
          !isDarkThemeSwitchIconsColor
    }
    onDispose {}
  }
}

@Composable
public fun SetSystemBarsColor(
    @ColorRes statusBar: Int,
    @ColorRes navBar: Int,
    isStatusBarDarkSwitchIconsColor: Boolean = false,
    isNavBarDarkSwitchIconsColor: Boolean = false,
) {
  val activity = LocalContext.current as ComponentActivity
  val view = LocalView.current
  val statusBarColorInt = colorResource(id = statusBar).toArgb()
  val navBarColorInt = colorResource(id = navBar).toArgb()
  DisposableEffect(view) {
    activity.apply {
      // SystemBarStyle.dark gives light icons on the given scrim; SystemBarStyle.light gets the
      // same colour for both scrim and darkScrim, so the bar colour stays the same in light and
      // dark system themes and only the icon tint follows the flag.
      enableEdgeToEdge(
          statusBarStyle =
              if (isStatusBarDarkSwitchIconsColor) {
                SystemBarStyle.dark(scrim = statusBarColorInt)
              } else {
                SystemBarStyle.light(
                    scrim = statusBarColorInt,
                    darkScrim = statusBarColorInt
                )
              },
          navigationBarStyle =
              if (isNavBarDarkSwitchIconsColor) {
                SystemBarStyle.dark(scrim = navBarColorInt)
              } else {
                SystemBarStyle.light(
                    scrim = navBarColorInt,
                    darkScrim = navBarColorInt
                )
              },
      )
    }
    onDispose {}
  }
}
