package velrato.android.compose.extensions

/**
 * Object class for an offset where the animation slides in from the right edge of the screen.
 *
 * For example: LeftScreen --> MainScreen --> RightScreen.
 * Going from the RightScreen to MainScreen would make the MainScreen slide in from the right
 * side towards the center.
 */
internal object SlideInFromRightOffset : (Int) -> Int {
    /**
     * Positive width puts the content one full width to the right.
     */
    override fun invoke(fullWidth: Int): Int = fullWidth
}
