package velrato.android.compose.components

/** Anchors of a swipeable card: where it rests, and swiped away downwards. */
enum class SwipeDirection { INITIAL, BOTTOM }
