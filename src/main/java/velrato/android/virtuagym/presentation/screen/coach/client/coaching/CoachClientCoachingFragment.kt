/*
 * Shows a coach's screen for one client's coaching details, where pull-to-refresh enqueues a sync
 * of the selected client. Dependencies are injected in onCreate, so they are ready before
 * onViewCreated and onResume use them. Sync-bus subscriptions exist only between onResume and
 * onPause and are held in one composite that onPause clears. Each resume and each finished sync
 * clears the intake and medical cards. A tip card is shown while its preference is enabled, and
 * dismissing it disables that preference.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientInfoBinding
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

class CoachClientCoachingFragment : Fragment() {

    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    /**
     * Reused across resumes, so it is cleared in onPause rather than unsubscribed, which would
     * make later additions unsubscribe at once.
     */
    private val subscriptions = CompositeSubscription()

    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Without synchronization, the binding must be touched only from the main thread; it is
     * created once per fragment instance.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCoachClientInfoBinding.inflate(layoutInflater) }

    /**
     * Read once, on first access in onViewCreated before the padding is changed, so it holds the
     * layout's own value: with base 16 and a navigation bar of 48, each call sets 64 rather than
     * stacking to 112.
     */
    private val scrollViewBasePaddingBottom by lazy(LazyThreadSafetyMode.NONE) { binding.scrollView.paddingBottom }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops delivery of sync events while the fragment is not in the foreground.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        subscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                binding.swipeRefresh.setRefreshing(false)
                updateCardVisibility()
            }
        }))

        // Any of the three outcomes stops the spinner, but only a finished sync refreshes the
        // cards.
        subscriptions.add(syncBus.subscribeNoConnectionError { binding.swipeRefresh.setRefreshing(false) })
        subscriptions.add(syncBus.subscribeHttpError { binding.swipeRefresh.setRefreshing(false) })

        // Runs on every resume, whether or not a sync happened.
        updateCardVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull to refresh syncs the selected client; the sync events above stop the spinner.
        binding.swipeRefresh.setOnRefreshListener {
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }
        // Keep the scroll content clear of the navigation bar
        binding.scrollView.updatePadding(
            bottom = scrollViewBasePaddingBottom + UIExtensionsUtils.getNavigationBarHeight(context!!),
        )

        if (tabTipPrefsInteractor.isCoachCoachingTipEnabled()) {
            binding.tipCard.showCard(
                resources.getString(R.string.tip_card_coach_coaching_title),
                resources.getString(R.string.tip_card_coach_coaching_body),
                object : TipCard.Listener {
                    override fun onDismiss() {
                        // Persisting this keeps later onViewCreated calls from showing the card
                        // again.
                        tabTipPrefsInteractor.disableCoachCoachingTip()
                    }
                },
            )
            binding.tipCard.setSpacerWeights(4, 5)
        }
    }

    /**
     * Only clears both cards' data and sets no visibility itself.
     */
    private fun updateCardVisibility() {
        binding.intakeCard.clearData()
        binding.medicalCard.clearData()
    }
}
