/*
 * Dashboard card for activity history: it injects its dependencies, inflates its binding, sets the
 * title, subtitle and overflow menu, and hands itself to HistoryCardPresenter, which fills the bar
 * layout. Overflow picks go to the presenter, which stores the range and calls back into
 * updateSubtitle before reloading. loadData triggers a reload without animation.
 */
package velrato.android.virtuagym.presentation.widget.card.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetHistoryCardBinding
import javax.inject.Inject

class HistoryCard : BaseCardView {

    companion object {
        private const val CONTENT_ITEM_7_DAYS = 0
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var presenter: HistoryCardPresenter
    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var binding: WidgetHistoryCardBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * The card shows only when the activity calendar is enabled and the user either has pro access
     * or is not a club member.
     */
    override fun isFeatureAvailable(): Boolean {
        return (userDetails.hasProAccess() || !userDetails.isClubMember())
            && clubFeatures.isActivityCalendarEnabled()
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadData() {
        presenter.reloadData()
    }

    /**
     * binding is inflated before updateSubtitle writes into it, and presenter.view is set at the
     * end; presenter loads use view.binding, so they depend on this having run.
     */
    override fun initView() {
        binding = WidgetHistoryCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        setTitle(resources.getString(R.string.dashboard_item_history))
        updateSubtitle()
        setOverflowOptions(resources.getStringArray(R.array.activity_history_card_options), overflowOptionsOnItemSelectedListener)

        presenter.view = this
    }

    private val overflowOptionsOnItemSelectedListener: OnOverflowClickedListener
        get() = object : OnOverflowClickedListener {
            override fun onOverflowClicked(selectedOverflowOption: Int) {
                // Position 0 selects seven days; every other position selects four weeks.
                when (selectedOverflowOption) {
                    CONTENT_ITEM_7_DAYS -> presenter.onSevenDaysViewSelected()
                    else -> presenter.onFourWeeksViewSelected()
                }
            }
        }

    fun updateSubtitle() {
        // Only one text is shown: this seven-day plural with quantity 7, or the four-week plural
        // with quantity 4, chosen from the stored preference.
        val beginning = resources.getQuantityString(R.plurals.dashboard_history_card_subtitle, 7, 7)
        val options = if (presenter.isFourWeeksOption()) {
            resources.getQuantityString(R.plurals.activity_history_card_subtitle_4_weeks, 4, 4)
        } else {
            beginning
        }
        binding.textviewSubtitle.text = options
    }
}
