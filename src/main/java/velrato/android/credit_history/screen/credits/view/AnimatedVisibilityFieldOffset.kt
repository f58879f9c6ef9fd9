/*
 * Maps a value to minus half of it, using integer division that truncates toward zero: 7 gives -3,
 * and -7 gives 3.
 */
package velrato.android.credit_history.screen.credits.view

object AnimatedVisibilityFieldOffset : (Int) -> Int {
  override fun invoke(it: Int) = it / 2 * -1
}
