/*
 * Shows the coach's account tab, with a toolbar that has a settings menu, profile, club,
 * navigation, fitness app and devices cards, and a fitzone picker in a bottom sheet. Dependencies
 * are injected in onViewCreated, and then the presenter gets this fragment as its view. onResume
 * refreshes the cards and subscribes to profile picker clicks. onPause clears the club,
 * navigation, fitness app and presenter subscriptions, so they are rebuilt on the next resume. The
 * bottom navigation calls onSelected, onReselected and onClicked, which update the visibility flag
 * and re-apply the toolbar.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.account.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import velrato.android.common.data.RxBus
import velrato.android.common.extensions.linkScrollToView
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.home.account.presenter.CoachHomeAccountPresenter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachHomeAccountBinding
import javax.inject.Inject

class CoachHomeAccountFragment() : Fragment(), CoachHomeAccountPresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var presenter: CoachHomeAccountPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var binding: FragmentCoachHomeAccountBinding

    /**
     * Set to true by onSelected and onReselected and to false by onClicked, then reported through
     * isScreenVisible.
     */
    var visible: Boolean = false

    /**
     * Created once with the fragment and reused on every fitzone click; only its listener is
     * replaced each time.
     */
    val fitzoneSheet = FitzoneSelectionBottomSheetFragment()

    override fun setBadge(title: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handed on unchanged, so the presenter decides which request codes it
        // handles.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected callbacks are
        // not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu goes onto the toolbar, which setupToolbar makes the support action bar. The
        // lateinit binding must already be inflated here, or this access throws.
        binding.toolbar.inflateMenu(R.menu.bar_fragment_settings)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent leaves attaching the root to the fragment manager; the
        // binding is kept so the other methods can reach the views.
        return FragmentCoachHomeAccountBinding.inflate(LayoutInflater.from(context), container, false).apply {
            binding = this
        }.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                with(presenter.navigator) {
                    startActivityWithTransition(
                        Intent(activity, FitnessSettingsActivity::class.java),
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                }
                // Returning true marks the settings item as consumed, so it is not passed on to
                // other handlers.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // The profile card has its own pause hook; the other cards only drop their subscriptions,
        // and the devices widget is not touched here.
        binding.userProfileCard.presenter.onPause()
        binding.clubView.presenter.subscriptions.clear()
        binding.navigationCard.presenter.subscriptions.clear()
        binding.fitnessAppCard.presenter.subscriptions.clear()

        // Clearing this list removes the profile picker subscription added in onResume, so
        // repeated resumes do not stack duplicate listeners.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        binding.userProfileCard.refresh()
        binding.clubView.refresh()
        binding.navigationCard.refresh()
        binding.fitnessAppCard.refresh()
        binding.devicesWidget.refresh()

        presenter.trackScreen()

        // Added to the presenter's subscriptions so that onPause disposes of it; bus clicks are
        // delivered on the UI thread.
        presenter.subscriptions.add(
            RxBus.subscribeOnUi(ProfilePickerBus.profilePickerClicks) { presenter.onProfileSelectorClicked() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here rather than in onCreate, so presenter and dialogFactory cannot be
        // used before the view exists; onSelected guards against that case.
        Injector.getFragmentComponent(this).inject(this)
        setupToolbar()
        initNavigationCard()

        presenter.view = this
    }

    fun setupToolbar() {
        // activity is null while the fragment is detached, and the cast assumes the host is an
        // AppCompatActivity.
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.tab_account)
            binding.scrollView.linkScrollToView(binding.toolbar)
        }
    }

    private fun initNavigationCard() {
        binding.navigationCard.setOnFitzoneClickListener(object : AccountNavigationCard.Listener {
            override fun onClick() {
                // A new listener is assigned on each click and replaces the previous one on the
                // shared sheet.
                fitzoneSheet.listener = object : FitzoneSelectionBottomSheetContent.Listener {
                    override fun onDismiss() {
                        fitzoneSheet.dismiss()
                    }

                    override fun onZoneSelected(item: ZoneItem) {
                        with(presenter.navigator) {
                            // Opens a coach session for the chosen zone's id, then dismisses the
                            // sheet.
                            openCoachAntSession(item.zoneId)
                        }
                        fitzoneSheet.dismiss()
                    }
                }
                fitzoneSheet.showInBottomSheet(binding.root)
            }
        })
    }

    override fun onProfileImageSaved() {
        binding.userProfileCard.refresh()
    }

    override fun onProfilePictureUpdated() {
        Toast.makeText(context, getString(R.string.profile_image_updated), Toast.LENGTH_LONG).show()
    }

    override fun hideLoading() {
        dialogFactory.createOptionsDialog(ArrayList(listOf(*resources.getStringArray(R.array.settings_image_picker_options_array))),
            DialogOptionClickListener(this, 3), null).show()
    }

    override fun showLoading() {
        dialogFactory.createMessageDialog(getString(R.string.loading)).show()
    }

    override fun onSelected() {
        visible = true
        // The bottom navigation can select this tab before the view is inflated or injection has
        // run, and these isInitialized checks avoid an UninitializedPropertyAccessException.
        if (this::binding.isInitialized) setupToolbar()
        if (this::presenter.isInitialized) presenter.trackScreen()
    }

    override fun onReselected() {
        // Reselecting only marks the tab visible; the toolbar and tracking are left as they are.
        visible = true
    }

    override fun onClicked() {
        visible = false
    }

    override fun isScreenVisible(): Boolean {
        return visible
    }
}
