/*
 * Immutable row data that the user list adapter binds into each item view.
 */
package velrato.android.virtuagym.presentation.screen.userlist.model

class UserListItem(val userId: Int, val hasBadge: Boolean, val name: String, val imageId: String)
