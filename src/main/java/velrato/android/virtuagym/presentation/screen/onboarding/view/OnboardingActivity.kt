/*
 * Runs an onboarding flow as a ViewPager2 of BreadCrumbFragment pages, which subclasses list
 * through `pages`. onCreate copies those classes into pageClasses, and an inner
 * FragmentStateAdapter instantiates each page and sets the activity as its listener. Swiping is
 * disabled, so pages change only through goToNextPage and goToPreviousPage, which the injected
 * OnboardingPresenter drives, while a page-change callback keeps the progress bar in step. Button
 * clicks and system back go to the presenter, which calls back through the View methods to toggle
 * buttons, show the exit dialog or finish.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postButtonUpdate
import velrato.android.common.extensions.postButtonWithValue
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.findFragment
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityOnboardingBinding
import javax.inject.Inject

@SuppressLint("Registered")
open class OnboardingActivity : BaseActivity(),
    OnboardingPresenter.View,
    BreadCrumbFragment.Listener {

    @Inject
    lateinit var presenter: OnboardingPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Subclasses override this to define the flow; the base returns an empty list, which gives
     * zero pages and zero progress steps.
     */
    open val pages: List<Class<out BreadCrumbFragment>>
        get() = emptyList()
    /**
     * Filled once in onCreate. The adapter, pageCount and isLastPage all read this list rather
     * than `pages`, so a getter that builds a new list on each call is read only once.
     */
    private val pageClasses: MutableList<Class<out BreadCrumbFragment>> = ArrayList()
    lateinit var adapter: PagerAdapter

    private val binding by viewBinding(ActivityOnboardingBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must run before any use of presenter, accentColor or dialogFactory, since they are
        // lateinit and throw if read before injection.
        injectDependencies()

        for (page in pages) {
            pageClasses.add(page)
        }
        adapter = PagerAdapter()
        binding.viewPager.adapter = adapter
        // With swiping off, the only way to change page is through the presenter-driven navigation
        // methods below.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.progress.setProgress(position)
            }
        })
        // One step per page, for example four pages give four steps, and onPageSelected then
        // reports positions 0 to 3.
        binding.progress.setAmountOfSteps(pageClasses.size)

        binding.primaryButton.setThrottledClickListener {
            presenter.onHomeClicked()
        }
        binding.secondaryButton.setThrottledClickListener {
            presenter.onSecondaryClicked()
        }
        binding.backButton.setThrottledClickListener {
            presenter.onBackPressed()
        }
        binding.emptySpacing.applyWindowInsetsBottom()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Attached last, so any View call the presenter makes on attach finds the pager, adapter
        // and buttons already set up.
        presenter.attach(this)
    }

    open fun injectDependencies() {
        Injector.activityComponent(this).inject(this)
    }

    override val pageCount: Int
        get() = pageClasses.size

    /**
     * An IndexOutOfBoundsException from moving the pager is logged and not rethrown, so the
     * current page stays as it was.
     */
    override fun goToNextPage() {
        try {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
        } catch (exception: IndexOutOfBoundsException) {
            Logger.log(exception)
        }
    }

    override fun goToPreviousPage() {
        try {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1, true)
        } catch (exception: IndexOutOfBoundsException) {
            Logger.log(exception)
        }
    }

    override fun isLastPage(): Boolean {
        // With three pages, currentItem 2 gives 3 >= 3, which is true. With zero pages this is
        // true on any item.
        return binding.viewPager.currentItem + 1 >= pageClasses.size
    }

    override val currentFragment: BreadCrumbFragment?
        get() = binding.viewPager.findFragment(supportFragmentManager) as BreadCrumbFragment?

    override fun getCurrentPage(): Int {
        return binding.viewPager.currentItem
    }

    override fun finishActivity() {
        super.finish()
    }

    override fun onHomeClicked() {
        val fragment = currentFragment
        // The `!!` throws if no fragment is found for the current item. Otherwise the page's
        // isNavigationEnabled decides whether the accent primary button is shown.
        if (fragment!!.isNavigationEnabled) {
            showAccentPrimaryButton()
        } else {
            hidePrimaryButton()
        }
    }

    override fun onBackClicked() {
        presenter.onNextClicked()
    }

    override fun showAccentPrimaryButton() {
        binding.primaryButton.postButtonWithValue(accentColor.resolveColor())
    }

    override fun hidePrimaryButton() {
        binding.primaryButton.postButtonUpdate()
    }

    override fun hideBackButton() {
        binding.backButton.hide()
    }

    override fun showBackButton() {
        binding.backButton.show()
    }

    override fun hideProgress() {
        binding.progress.hide()
    }

    override fun getAnalyticsScreen(): AnalyticsScreen? {
        return currentFragment?.getAnalyticsScreen()
    }

    override fun showExitDialog() {
        val dialogTitle: Int = R.string.intake_exit_dialog_title
        val dialogDescription: Int = R.string.intake_exit_dialog_description

        val dialog = dialogFactory.createPromptDialog(
            getString(R.string.intake_exit_dialog_positive_button_text),
            dialogTitle,
            dialogDescription
        )
        // Cancel only dismisses the dialog. OK dismisses it first and then hands the exit decision
        // to the presenter.
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()
                presenter.onExitDialogOkClicked()
            }
        }
        dialog.show()
    }

    /**
     * The default back handling is not called, so the activity does not finish by itself and the
     * presenter decides what back does.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    inner class PagerAdapter : FragmentStateAdapter(this@OnboardingActivity) {
        override fun getItemCount(): Int {
            return pageClasses.size
        }

        override fun createFragment(position: Int): Fragment {
            // The reflective newInstance needs each page class to have a public no-argument
            // constructor, and each call builds a new fragment.
            val fragment = pageClasses[position].newInstance()
            fragment.listener = this@OnboardingActivity

            return fragment
        }
    }

    companion object
}
