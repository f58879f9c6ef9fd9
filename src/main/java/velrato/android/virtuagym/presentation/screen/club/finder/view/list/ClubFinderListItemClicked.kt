/*
 * Wraps a single ClubFinderListItem in an immutable holder.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

class ClubFinderListItemClicked(val item: ClubFinderListItem)
