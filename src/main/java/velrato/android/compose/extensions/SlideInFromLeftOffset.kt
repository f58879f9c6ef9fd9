package velrato.android.compose.extensions

/**
 * Object class for an offset where the animation slides in from the left edge of the screen.
 *
 * For example: LeftScreen --> MainScreen --> RightScreen.
 * Going from the LeftScreen to MainScreen would make the MainScreen slide in from the left
 * side towards the center.
 */
internal object SlideInFromLeftOffset : (Int) -> Int {
    /**
     * Negative width puts the content one full width to the left.
     */
    override fun invoke(fullWidth: Int): Int = -fullWidth
}
