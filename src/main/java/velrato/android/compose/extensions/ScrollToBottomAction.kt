package velrato.android.compose.extensions

/**
 * Runs [onScrollToBottom] each time the collected value reports that the
 * list is scrolled to the bottom.
 */
internal class ScrollToBottomAction(
    private val onScrollToBottom: () -> Unit,
) {
    /**
     * A false value does nothing, so the callback fires once per report of being at the bottom,
     * not once per stay there.
     */
    suspend operator fun invoke(atBottom: Boolean) {
        if (atBottom) onScrollToBottom()
    }
}
