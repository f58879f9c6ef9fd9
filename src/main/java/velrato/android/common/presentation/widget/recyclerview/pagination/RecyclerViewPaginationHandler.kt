package velrato.android.common.presentation.widget.recyclerview.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page of a paged list when the user scrolls to its end. Pages count from 1
 * and hold [pageSize] items; page 1 is loaded by the screen itself. A next page is only asked for
 * when the pages so far came in full, and each page only once.
 */
class RecyclerViewPaginationHandler(
    recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val pageSize: Int
) {

    interface NextPageListener {
        fun onNextPage(page: Int)
    }

    private var listener: NextPageListener? = null
    private var currentPage = 1

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onListScrolled()
            }
        })
    }

    fun setNextPageListener(listener: NextPageListener) {
        this.listener = listener
    }

    fun setListener(listener: NextPageListener) = setNextPageListener(listener)

    /** Starts over at page 1, e.g. when the list is replaced. */
    fun reset() {
        currentPage = 1
    }

    private fun onListScrolled() {
        val itemCount = layoutManager.itemCount
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (lastVisible >= itemCount - 1 && itemCount >= currentPage * pageSize) {
            currentPage++
            listener?.onNextPage(currentPage)
        }
    }
}
