/*
 * Unit-tests how the coach products card expands and collapses, using a recording fake view. The
 * presenter is given the fake and a list of products. After each toggle, the test reads back the
 * heights and title states the fake recorded. The fake reports an item height of 80.6 and ignores
 * every other call.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct

class CoachProductsCardPresenterTest {

    /**
     * Keeps only what toggling changes: each animated height and each top action title state, in
     * call order.
     */
    private class RecordingView : CoachProductsCardPresenter.View {
        val heights = mutableListOf<Int>()
        val collapsedTitles = mutableListOf<Boolean>()
        override fun showProducts(products: List<CoachProfileProduct>) {}
        override fun show() {}
        override fun hide() {}
        override fun animateHeight(height: Int, duration: Long) { heights.add(height) }
        /**
         * A fractional height, so the recorded heights show that it is cut to 80 before
         * multiplying.
         */
        override fun getProductItemHeight(): Float = 80.6f
        override fun setTopActionTitle(isCollapsed: Boolean) { collapsedTitles.add(isCollapsed) }
        override fun setTopActionTitleAndListener(text: String) {}
        override fun hideTopAction() {}
        override fun setCardTitle(title: String) {}
        override fun setCardClickablity(isClickable: Boolean) {}
    }

    private fun presenter(productCount: Int, view: RecordingView) = CoachProductsCardPresenter().apply {
        this.view = view
        // The products differ only in their names; their count decides whether toggling applies.
        products = List(productCount) { CoachProfileProduct("Product $it", 10f, "€") }
    }

    @Test
    fun moreThanFiveProductsToggleBetweenThreeRowsAndAllRows() {
        val view = RecordingView()
        val presenter = presenter(7, view)

        presenter.toggleExpanded()
        presenter.toggleExpanded()

        // The item height is cut to whole pixels: 3 * 80 first, then 7 * 80.
        assertEquals(listOf(240, 560), view.heights)
        // The title states follow the two toggles in order.
        assertEquals(listOf(true, false), view.collapsedTitles)
    }

    @Test
    fun fiveProductsOrFewerNeverToggle() {
        val view = RecordingView()
        val presenter = presenter(5, view)

        presenter.toggleExpanded()

        // With five products a toggle animates nothing and leaves the card collapsed.
        assertTrue(view.heights.isEmpty())
        assertEquals(false, presenter.isExpanded)
    }
}
