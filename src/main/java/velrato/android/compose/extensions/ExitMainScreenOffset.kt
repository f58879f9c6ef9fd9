/*
 * Returns a fixed slide offset of 85 pixels, whatever the size.
 */
package velrato.android.compose.extensions

internal object ExitMainScreenOffset : (Int) -> Int {
    override fun invoke(size: Int): Int = 85
}
