/*
 * Wires the bottom bar to its presenter: the view injects itself, registers as the presenter's
 * view and forwards taps on the container. Each time the bar is attached to a window, the
 * presenter decides whether it shows a client name or is gone.
 */
package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.coaching.R
import velrato.android.coaching.databinding.WidgetCoachClientBottomBarBinding
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * The bar a coach sees below a screen while working for a selected client.
 */
class CoachSelectedClientBottomBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    CoachSelectedClientBottomBarPresenter.View {

    @Inject
    lateinit var presenter: CoachSelectedClientBottomBarPresenter

    private val binding: WidgetCoachClientBottomBarBinding

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_coach_client_bottom_bar, this, true)
        // requireViewById throws if the layout lacks one of these ids, so the binding never holds
        // a missing view.
        binding = WidgetCoachClientBottomBarBinding(
            root,
            root.requireViewById<TextView>(R.id.title_text_view),
            root.requireViewById<LinearLayout>(R.id.container_layout)
        )
        // The layout editor has no injection graph, so previews skip this block. Injection has to
        // come first because presenter is lateinit, and reading it earlier throws.
        if (!isInEditMode) {
            (CommonInjector.factory.provideForView(CoachingViewComponent::class, this) as CoachingViewComponent).inject(this)
            presenter.view = this
            binding.containerLayout.setOnClickListener { presenter.onBarClicked() }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            presenter.onViewAttached()
        }
    }

    override fun showSelectedClient(name: String) {
        binding.titleTextView.text = name
        visibility = View.VISIBLE
    }

    override fun hideBar() {
        visibility = View.GONE
    }
}
