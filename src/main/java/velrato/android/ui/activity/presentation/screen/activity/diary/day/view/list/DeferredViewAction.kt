/*
 * Runs one of several deferred UI tasks on a target object passed as Any, and an integer action
 * code picks the task. It implements Runnable, so it can be handed to anything that accepts one.
 * Each branch casts target to the one type that branch expects, so the target and the code must
 * match or the cast throws ClassCastException. Any code outside 0 to 20 falls to the else branch,
 * which treats the target as a NavigationItemView. The object holds no state beyond its two
 * constructor values, and running it again repeats the branch's work.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.animation.AnimatorSet
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.domain.extensions.ExtensionsUtils
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.SpinnerItemSelectedListener
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.OtaDialog
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView
import velrato.virtuagym.client.android.R

import java.util.ArrayList

import kotlin.math.roundToInt

/**
 * action selects the branch in run, and target must be an instance of the type that branch casts
 * to.
 */
class DeferredViewAction(val target: Any, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val vh = target as TrainingDetailsActivityItemViewHolder
                with (vh.binding.checkbox) {
                    // The listener is cleared before isChecked is set, so restoring the stored
                    // done state is not reported back through onCheckBoxChangedListener; the real
                    // listener is attached only afterwards.
                    setOnCheckedChangeListener(null)
                    isChecked = vh.currentItem.isDone
                    setOnCheckedChangeListener { _, isChecked -> vh.onCheckBoxChangedListener?.onCheckBoxChanged(vh.currentItem, isChecked) }
                }
            }
            1 -> {
                val v = target as ActivityEditorStrengthView
                // The surplus count is taken once, and the last child is removed each time until
                // one child per set remains. For example, 7 children and 5 sets gives 2 removals;
                // with fewer children than sets the count is negative and the range is empty.
                val childCount = v.childCount - v.editableData.sets.size
                for (i in 0..<childCount) {
                    v.removeViewAt(v.childCount - 1)
                }
            }
            2 -> {
                val am = target as AdjustResizeKeyboardScrollViewHelper
                am.keyboardChangeListener?.onKeyboardStateChanged()
            }
            3 -> {
                ActivityPlayerTimelineView.resetTimelinePosition(target as ActivityPlayerTimelineView)
            }
            4 -> {
                val tmHelper = target as TouchWorkoutDetailHeaderItemViewHolder
                tmHelper.binding.apply {
                    // With saving off, the pager's state is not saved or restored with the view
                    // hierarchy before the adapter is attached.
                    workoutDetailViewPager.isSaveEnabled = false
                    workoutDetailViewPager.adapter = tmHelper.tabAdapter
                    workoutDetailTabView.setupWithViewPager(workoutDetailViewPager)
                    workoutDetailTabView.setSelectedTabIndicatorColor(tmHelper.accentColor.resolveColor())
                }
            }
            5 -> {
                val vh = target as DorteNorItemViewHolder<*, *>
                val dividerIconColor = vh.primaryColor.resolveColor()
                val indicatorIconWidth = vh.dimensionConverter.dpToPx(64f)
                val indicatorWidth = vh.dimensionConverter.dpToPx(2f)
                var headerHeight = 0
                val dividerYPositionList = ArrayList<Int>()

                // Calculate the positions of the icons and the height of the header.
                for (i in 0..<vh.item.activities.size) {
                    // findViewHolderForAdapterPosition returns null for rows that are not
                    // currently laid out, so only laid-out rows add a y position.
                    val viewHolder = vh.binding.recyclerView.findViewHolderForAdapterPosition(i)

                    if (viewHolder != null) {
                        val itemView = viewHolder.itemView
                        val y = itemView.y.roundToInt()
                        dividerYPositionList.add(y)
                        // The height from the last row found wins: that row's y plus the y of its
                        // dashed_line child.
                        headerHeight = y + itemView.findViewById<View>(R.id.dashed_line)!!.y.roundToInt()
                    }
                }

                // If any row was missing, the list sizes differ and nothing is drawn, so the
                // header never gets a partial set of markers.
                if (vh.item.activities.size != dividerYPositionList.size) {
                    return
                }

                // Draw the indicator for the header, the dashed vertical line.
                val headerTopPadding = vh.dimensionConverter.dpToPx(16f)
                val indicatorView = ImageView(vh.itemView.context, null).apply {
                    setBackgroundResource(R.drawable.background_linked_activity_header_line)
                    (background as LayerDrawable).getDrawable(0).let {
                        (it as GradientDrawable).setStroke(3, dividerIconColor, 5f, 3f)
                    }
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    x = indicatorIconWidth.toFloat()
                    y = headerTopPadding.toFloat()
                    // The line sits 64 dp from the left and 16 dp from the top. It is 2 dp wide
                    // and reaches down to the computed header height.
                    layoutParams = RelativeLayout.LayoutParams(indicatorWidth, headerHeight)
                }
                vh.binding.headerLayout.addView(indicatorView)

                // Draw the icons and the dividers.
                val dividerSize = vh.dimensionConverter.dpToPx(16f)
                val dividerOffset = (dividerSize / 2f).roundToInt()
                // The loop starts at 1, so the first row gets no icon. With rows at y 0, 120 and
                // 240 and a divider size of 16 px, dividerOffset is 8 and icons go at y 112 and
                // 232, centred on each row's top edge.
                for (i in 1..<dividerYPositionList.size) {
                    val iconX = vh.dimensionConverter.dpToPx(72f) - dividerSize
                    val iconY = dividerYPositionList[i] - dividerOffset

                    val indicatorIconView = BrandAwareImageView(vh.itemView.context, null).apply {
                        setImageResource(R.drawable.icon_divider)
                        useBrandColor = true
                        this.x = iconX.toFloat()
                        this.y = iconY.toFloat()
                        layoutParams = RelativeLayout.LayoutParams(dividerSize, dividerSize)
                    }

                    val indicatorDividerLineView = ImageView(vh.itemView.context).apply {
                        x = vh.dimensionConverter.dpToPx(64f).toFloat()
                        // The white line starts at the same x as the header line, 64 dp, is 1 dp
                        // wide and matches the icon's y and height.
                        y = indicatorIconView.y
                        layoutParams = RelativeLayout.LayoutParams(vh.dimensionConverter.dpToPx(1f), dividerSize)
                        setBackgroundColor(Color.WHITE)
                    }

                    // The line is added before the icon, so the icon draws over it.
                    vh.binding.headerLayout.let {
                        it.addView(indicatorDividerLineView)
                        it.addView(indicatorIconView)
                    }
                }
            }
            6 -> {
                val sc = target as MonthCalendarBottomSheetContent
                // Swiping on the calendar pager is turned back on; if it is already enabled,
                // nothing changes.
                if (!sc.binding.pager.isUserInputEnabled) {
                    sc.binding.pager.isUserInputEnabled = true
                }
            }
            7 -> {
                WorkoutCompletedView.adjustPaceSplitOverlayHeight(target as WorkoutCompletedView)
            }
            8 -> {
                val f = target as ActivityPlayerPageFragment
                // wasStarted is set before the presenter decides what to show.
                f.wasStarted = true
                f.presenter.apply {
                    val activityInfo = ActivityInfo(null, activityDefinition)
                    // For a pro-only definition and a user who is not pro, only loading is shown
                    // with the timer controls hidden. Otherwise the views are cleared and the
                    // activity info detail is shown.
                    if (activityDefinition.isProOnly && !userDetails.isPro()) {
                        view.hideTimerControls()
                        view.showLoading()
                    } else {
                        view.hideTimerControls()
                        view.clearViews()
                        view.showActivityInfoDetail(activityInfo)
                    }
                }
            }
            9 -> {
                val handler = target as ClubFinderAnimatorHandler

                val openingAnim = AnimatorSet().apply {
                    // The 400 ms duration on the set applies to both animators played together.
                    duration = 400L

                    val toTopAnimator = handler.listLayout!!.getToTopAnimator()
                    val clubFinderActivity = handler.activity!!
                    // Without available resources the animation starts without an offset.
                    var offset = 0f
                    try {
                        // The offset is a quarter of the display height: 2000 px gives 500, and
                        // the translation animator receives -500.
                        offset = clubFinderActivity.resources.displayMetrics.heightPixels / 4f
                    } catch (e: IllegalStateException) {
                    }
                    playTogether(toTopAnimator, clubFinderActivity.createTranslationAnimator(-offset))

                    // The handler's listener receives the set's animation events.
                    addListener(ClubFinderAnimatorHandler.PlayOpeningAnimationListener(handler))
                }

                openingAnim.start()
            }
            10 -> {
                (target as AddClientActivity).presenter.apply {
                    // Nothing is filled in when no contact details are available.
                    view.getContactDetails()?.let {
                        view.getBasicInfoView().apply {
                            // Only the fields the contact holds are set, so empty values never
                            // overwrite what the views already hold.
                            it.firstName?.let { firstName -> setFirstName(firstName) }
                            it.lastName?.let { lastName -> setLastName(lastName) }
                            it.email?.let { email -> setEmail(email) }
                            it.birthday?.let { birthday -> onBirthdateChanged(birthday) }
                        }
                        view.getAddressView().apply {
                            it.street?.let { streetName ->
                                setStreetName(streetName)
                            }
                            it.postalCode?.let { zipcode ->
                                setZipcode(zipcode)
                            }
                            it.city?.let { city ->
                                setCity(city)
                            }
                        }
                    }
                }
            }
            11 -> {
                val fragment = target as AddClientAdvancedInfoFragment
                // advancedForm.top is read when this runs, so the scroll target reflects the
                // layout at that moment and brings the form's top to the top of the scroll view.
                fragment.binding.scrollView.smoothScrollTo(
                    0,
                    fragment.binding.advancedForm.top
                )
            }
            12 -> {
                (target as ComposeNoteActivity).binding.text.requestFocus()
            }
            13 -> {
                val holder = target as CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder
                holder.binding.spinner.onItemSelectedListener = SpinnerItemSelectedListener(holder)
            }
            14 -> {
                (target as OtaDialog).setScanEnabled(false)
            }
            15 -> {
                val notificationManager = (target as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // This cancels the notification with id 283 for this context's app; the call has
                // no effect if that notification is not showing.
                notificationManager.cancel(283)
            }
            16 -> {
                // The event screen shows its progress as its loading dialog.
                (target as ScheduleEventDetailActivity).showLoadingDialog()
            }
            17 -> {
                val activity = target as TrainingSummaryActivity
                val confetti = activity.binding.confetti
                val stats = activity.binding.stats
                val gradientColors = intArrayOf(activity.primaryColor.resolveColor(), activity.accentColor.resolveColor())
                // The confetti starts at the stats view's y and uses the primary and accent colors
                // as its gradient.
                ExtensionsUtils.startConfetti(confetti, stats.y, gradientColors)

                val player = activity.activityAudioPlayer
                // Accessing the lateinit property fails when the preferences were not injected.
                player.audioPreferences
                if (com.dravanex.scale.wsp.ble.a_2.y(VelratoAppBase.prefs, "sound.effects", true)) {
                    player.speak(activity.getString(R.string.audio_training_completed))
                }

                // The summary and actions are shown after the confetti and the optional audio have
                // started.
                activity.showSummary()
                activity.showActions()
            }
            18 -> {
                val th = target as WorkoutDetailHeaderItemDelegateAdapter.ViewHolder
                th.binding.run {
                    this.viewPager.isSaveEnabled = false
                    this.viewPager.adapter = th.tabAdapter
                    this.indicator.setupWithViewPager(this.viewPager)
                    this.indicator.setSelectedTabIndicatorColor(th.primaryColor.resolveColor())
                    // Unlike code 4, this branch colors the indicator with the primary color and
                    // always returns to the first tab.
                    this.viewPager.currentItem = 0
                }
            }
            19 -> {
                (target as CalendarDayPageFragment).viewBinding.closedScheduleBar.apply {
                    // The height is changed in the existing layout params object, so requestLayout
                    // is needed for the new height to take effect.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    requestLayout()
                }
            }
            20 -> {
                val activity = target as HeaderImageViewActivity
                // The offset is the main layout's measured height minus the list's y minus the
                // header offset dimension. For example, 1800 - 300 - 200 gives 1300 px of top
                // padding.
                val offset = activity.binding.mainLayout.measuredHeight - activity.binding.list.y -
                        activity.resources.getDimensionPixelSize(R.dimen.headerimageview_header_offset)
                activity.binding.list.run {
                    // The list and the scroll view get the same top padding while their other
                    // sides keep their current padding; toInt drops any fraction.
                    setPadding(paddingLeft, offset.toInt(), paddingRight, paddingBottom)
                }
                activity.binding.scrollView.run {
                    setPadding(paddingLeft, offset.toInt(), paddingRight, paddingBottom)
                }
            }
            else -> {
                // Every unmatched code ends here, so the target must be a NavigationItemView.
                NavigationItemView.hideIconIfTooSmall(target as NavigationItemView)
            }
        }
    }

}
