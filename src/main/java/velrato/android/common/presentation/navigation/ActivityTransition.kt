/*
 * Holds an enter and an exit animation resource for each transition; openCustomTab reads both
 * pairs.
 */
package velrato.android.common.presentation.navigation

enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    PUSH_IN_FROM_RIGHT(2130772037, 2130772039),
    PUSH_OUT_FROM_RIGHT(2130772035, 2130772042)
}
