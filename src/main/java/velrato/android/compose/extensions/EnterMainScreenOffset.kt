/*
 * Returns a fixed slide offset of 15 pixels, whatever the size.
 */
package velrato.android.compose.extensions

internal object EnterMainScreenOffset : (Int) -> Int {
    override fun invoke(size: Int): Int = 15
}
