package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

/**
 * Row kinds of the joined groups card: a group (view type 0, as GroupCardGroupItem gives) and
 * the trailing "more" row.
 */
object GroupCardViewType {
    const val VIEW_TYPE_GROUP = 0
    const val VIEW_TYPE_MORE = 1
}
