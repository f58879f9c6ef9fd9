/*
 * Runs CreditDetailViewModel.save() with a NetworkDetector that always reports no connection. With
 * a zero balanceDelta the state is still marked finished. A delta of 3 leaves the state
 * unfinished, in NO_NETWORK mode, with 3 kept as pendingCreditChange.
 */
package velrato.android.credit_history.screen.credits.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.network.NetworkDetector
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.CreditDetailMode

/** A coach's change of a member's credits: what saving does without a change and offline. */
@RunWith(RobolectricTestRunner::class)
class CreditDetailViewModelTest {

    private val credit = ClubMemberCredit(1L, 2L, "Classes", 10, 4, false, false, "")
    private val offline = object : NetworkDetector() {
        override fun isConnected() = false
    }

    /**
     * Each call builds a fresh model whose state allows changes and carries the given delta, so
     * the two cases share no state.
     */
    private fun viewModel(delta: Int) = CreditDetailViewModel(
        CreditDetailState(clubMemberCredit = credit, canModifyCredits = true, balanceDelta = delta),
        offline,
        ClubMemberCreditApiRequester()
    )

    @Test
    fun withoutAChangeSavingClosesAndOfflineAChangeWaitsForTheNetwork() = runBlocking {
        val unchanged = viewModel(0)
        // With a delta of 0, the offline detector does not keep save from finishing.
        unchanged.save()
        assertTrue(unchanged.state.value.finished)

        // The delta of 3 must come back as pendingCreditChange after the offline save.
        val changed = viewModel(3)
        changed.save()
        assertEquals(CreditDetailMode.NO_NETWORK, changed.state.value.mode)
        assertFalse(changed.state.value.finished)
        assertEquals(3, changed.state.value.pendingCreditChange)
    }
}
