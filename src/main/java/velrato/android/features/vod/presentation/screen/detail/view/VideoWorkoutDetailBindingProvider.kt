/*
 * Builds the view binding for the video workout detail screen. It inflates the layout through a
 * helper, looks up 37 required child views by id in a fixed order, and passes them with the root,
 * cast to RelativeLayout, to the binding constructor. The lookups are nested, so each one runs
 * only after every earlier one has succeeded. The first id that yields null is recorded, and the
 * method throws a NullPointerException naming that id's resource. The class is a zero-argument
 * function, so callers get a binding just by invoking it, and nothing is cached between calls.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.android.video_on_demand.R
import com.android.video_on_demand.databinding.ActivityVideoWorkoutDetailBinding
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView

/**
 * Holds only the activity handed to the inflation helper. No other state is kept between calls, so
 * every invocation repeats the helper call and all 37 lookups.
 */
class VideoWorkoutDetailBindingProvider(private val activity: AppCompatActivity) : () -> ActivityVideoWorkoutDetailBinding {

    /**
     * Returns a binding with every view present, or throws; it never returns a partial binding.
     * Example: if the first eleven lookups succeed and label_expand is absent, i becomes
     * R.id.label_expand. The remaining 25 lookups and the RelativeLayout cast never run, and the
     * thrown message ends with label_expand's resource name.
     */
    override fun invoke(): ActivityVideoWorkoutDetailBinding {
        // Assigned only on a failure branch, just before control falls out of the nested ifs.
        // Every success path returns first, so i is always set by the time the throw is reached.
        var i: Int
        // The root returned by the helper is the tree every lookup below searches, and it later
        // becomes the binding's root as well.
        val inflateActivityView = ViewQueryHelpers.inflateActivityView(this.activity, "getLayoutInflater(...)", R.layout.activity_video_workout_detail, null, false)
        // First of 37 lookups, whose order matches the binding constructor's parameters.
        // ViewBindings.findChildViewById searches the root's children and their descendants, not
        // the root itself, and yields null when no view has the id.
        val addButton = ViewBindings.findChildViewById<BrandAwareRoundedButton?>(inflateActivityView, R.id.add_button)
        if (addButton == null) {
            // Records the missing id. The else branch holding all later lookups is skipped, so
            // control goes straight to the throw; every other failure branch below works the same
            // way.
            i = R.id.add_button
        } else {
            // Second lookup: the Brightcove player view, passed as constructor argument 3.
            val container_workout_detail = ViewBindings.findChildViewById<BrightcoveExoPlayerVideoView?>(inflateActivityView, R.id.container_workout_detail)
            if (container_workout_detail == null) {
                i = R.id.container_workout_detail
            } else {
                // Third lookup, argument 4; it is reached only when add_button and
                // container_workout_detail were both found.
                val description_image = ViewBindings.findChildViewById<BrandAwareImageView?>(inflateActivityView, R.id.description_image)
                if (description_image == null) {
                    i = R.id.description_image
                } else {
                    // Fourth lookup, argument 5. Only the first gap is reported, so a missing
                    // description_label is named in the message even if later views are also
                    // absent.
                    val description_label = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.description_label)
                    if (description_label == null) {
                        i = R.id.description_label
                    } else {
                        // Fifth lookup, argument 6, and the second BrandAwareImageView after
                        // description_image. Each id is searched independently, so two views of
                        // one type do not clash.
                        val details_image = ViewBindings.findChildViewById<BrandAwareImageView?>(inflateActivityView, R.id.details_image)
                        if (details_image == null) {
                            i = R.id.details_image
                        } else {
                            // Sixth lookup, argument 7. Nesting grows by one level per lookup, so
                            // a new required view needs a further nested branch plus a matching
                            // constructor argument in the same position.
                            val details_label = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.details_label)
                            if (details_label == null) {
                                i = R.id.details_label
                            } else {
                                // Seventh lookup, argument 8: the ClubSharingButton, whose
                                // Listener interface ClubSharingClickListener implements.
                                val fitzone_button = ViewBindings.findChildViewById<ClubSharingButton?>(inflateActivityView, R.id.fitzone_button)
                                if (fitzone_button == null) {
                                    i = R.id.fitzone_button
                                } else {
                                    // Eighth lookup, argument 9; it starts the run of three
                                    // fullscreen_overlay views checked one after another.
                                    val fullscreen_overlay_confirmation_view = ViewBindings.findChildViewById<ConfirmationView?>(inflateActivityView, R.id.fullscreen_overlay_confirmation_view)
                                    if (fullscreen_overlay_confirmation_view == null) {
                                        i = R.id.fullscreen_overlay_confirmation_view
                                    } else {
                                        // Ninth lookup, argument 10; it is held as a plain View
                                        // because nothing more specific is required of it.
                                        val fullscreen_overlay_invisible_rectangle = ViewBindings.findChildViewById<View?>(inflateActivityView, R.id.fullscreen_overlay_invisible_rectangle)
                                        if (fullscreen_overlay_invisible_rectangle == null) {
                                            i = R.id.fullscreen_overlay_invisible_rectangle
                                        } else {
                                            // Tenth lookup, argument 11, and the last of the three
                                            // fullscreen_overlay views.
                                            val fullscreen_overlay_share_text_view = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.fullscreen_overlay_share_text_view)
                                            if (fullscreen_overlay_share_text_view == null) {
                                                i = R.id.fullscreen_overlay_share_text_view
                                            } else {
                                                // Eleventh lookup, argument 12; it forms a pair with
                                                // label_expand, checked next at position 12.
                                                val icon_expand = ViewBindings.findChildViewById<BrandAwareImageView?>(inflateActivityView, R.id.icon_expand)
                                                if (icon_expand == null) {
                                                    i = R.id.icon_expand
                                                } else {
                                                    // Twelfth lookup, argument 13; the example on invoke
                                                    // traces what a miss here does.
                                                    val label_expand = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.label_expand)
                                                    if (label_expand == null) {
                                                        i = R.id.label_expand
                                                    } else {
                                                        // Thirteenth lookup, argument 14. This id is
                                                        // separator, which is distinct from separator2,
                                                        // looked up at position 28 and passed as argument
                                                        // 30.
                                                        val separator = ViewBindings.findChildViewById<View?>(inflateActivityView, R.id.separator)
                                                        if (separator == null) {
                                                            i = R.id.separator
                                                        } else {
                                                            // Fourteenth lookup, argument 15: the
                                                            // HeartRateBoxView.
                                                            val heart_rate_button = ViewBindings.findChildViewById<HeartRateBoxView?>(inflateActivityView, R.id.heart_rate_button)
                                                            if (heart_rate_button == null) {
                                                                i = R.id.heart_rate_button
                                                            } else {
                                                                // Fifteenth lookup, argument 16. The idle_mode_view
                                                                // container is checked before its icon, text and
                                                                // time button, which are the next three lookups.
                                                                val idle_mode_view = ViewBindings.findChildViewById<ConstraintLayout?>(inflateActivityView, R.id.idle_mode_view)
                                                                if (idle_mode_view == null) {
                                                                    i = R.id.idle_mode_view
                                                                } else {
                                                                    // Sixteenth lookup, argument 17, the icon inside the
                                                                    // idle mode container.
                                                                    val idle_mode_view_icon = ViewBindings.findChildViewById<BrandAwareImageView?>(inflateActivityView, R.id.idle_mode_view_icon)
                                                                    if (idle_mode_view_icon == null) {
                                                                        i = R.id.idle_mode_view_icon
                                                                    } else {
                                                                        // Seventeenth lookup, argument 18.
                                                                        val idle_mode_view_text = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.idle_mode_view_text)
                                                                        if (idle_mode_view_text == null) {
                                                                            i = R.id.idle_mode_view_text
                                                                        } else {
                                                                            // Eighteenth lookup, argument 19, and the last of
                                                                            // the idle_mode_view group.
                                                                            val idle_mode_view_time_button = ViewBindings.findChildViewById<BrandAwareRoundedButton?>(inflateActivityView, R.id.idle_mode_view_time_button)
                                                                            if (idle_mode_view_time_button == null) {
                                                                                i = R.id.idle_mode_view_time_button
                                                                            } else {
                                                                                // Nineteenth lookup, argument 20: the
                                                                                // BrandAwareLoader.
                                                                                val loader = ViewBindings.findChildViewById<BrandAwareLoader?>(inflateActivityView, R.id.loader)
                                                                                if (loader == null) {
                                                                                    i = R.id.loader
                                                                                } else {
                                                                                    // Twentieth lookup, argument 21.
                                                                                    val menu = ViewBindings.findChildViewById<AppCompatImageView?>(inflateActivityView, R.id.menu)
                                                                                    if (menu == null) {
                                                                                        i = R.id.menu
                                                                                    } else {
                                                                                        // Twenty-first lookup, argument 22.
                                                                                        val navigation_header_title = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.navigation_header_title)
                                                                                        if (navigation_header_title == null) {
                                                                                            i = R.id.navigation_header_title
                                                                                        } else {
                                                                                            // Twenty-second lookup, argument 23. This
                                                                                            // ConstraintLayout navigation_toolbar is distinct
                                                                                            // from the BrandAwareToolbar with id toolbar at
                                                                                            // position 34.
                                                                                            val navigation_toolbar = ViewBindings.findChildViewById<ConstraintLayout?>(inflateActivityView, R.id.navigation_toolbar)
                                                                                            if (navigation_toolbar == null) {
                                                                                                i = R.id.navigation_toolbar
                                                                                            } else {
                                                                                                // Twenty-third lookup, argument 24: the
                                                                                                // BrandAwareFab with id play_button.
                                                                                                val playButton = ViewBindings.findChildViewById<BrandAwareFab?>(inflateActivityView, R.id.play_button)
                                                                                                if (playButton == null) {
                                                                                                    i = R.id.play_button
                                                                                                } else {
                                                                                                    // Twenty-fourth lookup, argument 25: the CardView
                                                                                                    // with id playback_speed_button.
                                                                                                    val playbackSpeedButton = ViewBindings.findChildViewById<CardView?>(inflateActivityView, R.id.playback_speed_button)
                                                                                                    if (playbackSpeedButton == null) {
                                                                                                        i = R.id.playback_speed_button
                                                                                                    } else {
                                                                                                        // Twenty-fifth lookup, argument 26.
                                                                                                        val playback_speed_button_text_view = ViewBindings.findChildViewById<ImageView?>(inflateActivityView, R.id.playback_speed_button_text_view)
                                                                                                        if (playback_speed_button_text_view == null) {
                                                                                                            i = R.id.playback_speed_button_text_view
                                                                                                        } else {
                                                                                                            // Twenty-sixth lookup, argument 27.
                                                                                                            val playback_speed_button_text_view2 = ViewBindings.findChildViewById<ImageView?>(inflateActivityView, R.id.playback_speed_button_text_view2)
                                                                                                            if (playback_speed_button_text_view2 == null) {
                                                                                                                i = R.id.playback_speed_button_text_view2
                                                                                                            } else {
                                                                                                                // Twenty-seventh lookup, argument 28, and the last
                                                                                                                // one before the root cast.
                                                                                                                val quality_text_view = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.quality_text_view)
                                                                                                                if (quality_text_view == null) {
                                                                                                                    i = R.id.quality_text_view
                                                                                                                } else {
                                                                                                                    // The root is cast only after 27 successful lookups,
                                                                                                                    // so a root that is not a RelativeLayout fails here
                                                                                                                    // with a cast exception rather than the missing-view
                                                                                                                    // exception. The same reference is passed twice, as
                                                                                                                    // arguments 1 and 29.
                                                                                                                    val rootLayout = (inflateActivityView as RelativeLayout?) as RelativeLayout
                                                                                                                    // Twenty-eighth lookup, argument 30.
                                                                                                                    val separator2 = ViewBindings.findChildViewById<View?>(inflateActivityView, R.id.separator2)
                                                                                                                    if (separator2 == null) {
                                                                                                                        i = R.id.separator2
                                                                                                                    } else {
                                                                                                                        // Twenty-ninth lookup, argument 31. The id
                                                                                                                        // share_button is distinct from
                                                                                                                        // toolbar_button_share, which is checked last.
                                                                                                                        val share_button = ViewBindings.findChildViewById<ConstraintLayout?>(inflateActivityView, R.id.share_button)
                                                                                                                        if (share_button == null) {
                                                                                                                            i = R.id.share_button
                                                                                                                        } else {
                                                                                                                            // Thirtieth lookup, argument 32: the
                                                                                                                            // NestedScrollView.
                                                                                                                            val scrollView = ViewBindings.findChildViewById<NestedScrollView?>(inflateActivityView, R.id.scrollView)
                                                                                                                            if (scrollView == null) {
                                                                                                                                i = R.id.scrollView
                                                                                                                            } else {
                                                                                                                                // Thirty-first lookup, argument 33, found under the
                                                                                                                                // id selected_client_bar.
                                                                                                                                val selectedClientBar = ViewBindings.findChildViewById<CoachSelectedClientBottomBar?>(inflateActivityView, R.id.selected_client_bar)
                                                                                                                                if (selectedClientBar == null) {
                                                                                                                                    i = R.id.selected_client_bar
                                                                                                                                } else {
                                                                                                                                    // Thirty-second lookup, argument 34; the id
                                                                                                                                    // selected_client_bar_image is held in
                                                                                                                                    // selectedClientImage.
                                                                                                                                    val selectedClientImage = ViewBindings.findChildViewById<CoachSelectedClientImage?>(inflateActivityView, R.id.selected_client_bar_image)
                                                                                                                                    if (selectedClientImage == null) {
                                                                                                                                        i = R.id.selected_client_bar_image
                                                                                                                                    } else {
                                                                                                                                        // Thirty-third lookup, argument 35.
                                                                                                                                        val status_label_widget = ViewBindings.findChildViewById<StatusLabelWidget?>(inflateActivityView, R.id.status_label_widget)
                                                                                                                                        if (status_label_widget == null) {
                                                                                                                                            i = R.id.status_label_widget
                                                                                                                                        } else {
                                                                                                                                            // Thirty-fourth lookup, argument 36: the
                                                                                                                                            // BrandAwareToolbar.
                                                                                                                                            val toolbar = ViewBindings.findChildViewById<BrandAwareToolbar?>(inflateActivityView, R.id.toolbar)
                                                                                                                                            if (toolbar == null) {
                                                                                                                                                i = R.id.toolbar
                                                                                                                                            } else {
                                                                                                                                                // Thirty-fifth lookup, argument 37.
                                                                                                                                                val toolbar_button_fullscreen = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.toolbar_button_fullscreen)
                                                                                                                                                if (toolbar_button_fullscreen == null) {
                                                                                                                                                    i = R.id.toolbar_button_fullscreen
                                                                                                                                                } else {
                                                                                                                                                    // Thirty-sixth lookup, argument 38.
                                                                                                                                                    val toolbar_button_fullscreen_icon = ViewBindings.findChildViewById<ImageView?>(inflateActivityView, R.id.toolbar_button_fullscreen_icon)
                                                                                                                                                    if (toolbar_button_fullscreen_icon == null) {
                                                                                                                                                        i = R.id.toolbar_button_fullscreen_icon
                                                                                                                                                    } else {
                                                                                                                                                        // Thirty-seventh and last lookup, argument 39; only
                                                                                                                                                        // its success reaches the return.
                                                                                                                                                        val toolbar_button_share = ViewBindings.findChildViewById<TextView?>(inflateActivityView, R.id.toolbar_button_share)
                                                                                                                                                        if (toolbar_button_share == null) {
                                                                                                                                                            i = R.id.toolbar_button_share
                                                                                                                                                        } else {
                                                                                                                                                            // The only success exit. It passes 39 arguments: the
                                                                                                                                                            // 37 looked-up views in lookup order, with
                                                                                                                                                            // rootLayout inserted at positions 1 and 29.
                                                                                                                                                            return ActivityVideoWorkoutDetailBinding(rootLayout, addButton, container_workout_detail, description_image, description_label, details_image, details_label, fitzone_button, fullscreen_overlay_confirmation_view, fullscreen_overlay_invisible_rectangle, fullscreen_overlay_share_text_view, icon_expand, label_expand, separator, heart_rate_button, idle_mode_view, idle_mode_view_icon, idle_mode_view_text, idle_mode_view_time_button, loader, menu, navigation_header_title, navigation_toolbar, playButton, playbackSpeedButton, playback_speed_button_text_view, playback_speed_button_text_view2, quality_text_view, rootLayout, separator2, share_button, scrollView, selectedClientBar, selectedClientImage, status_label_widget, toolbar, toolbar_button_fullscreen, toolbar_button_fullscreen_icon, toolbar_button_share)
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a failure branch. Resources.getResourceName returns the id's full name
        // in package:type/entry form, for example ending in id/details_label, so the message names
        // the view the layout lacks.
        throw NullPointerException("Missing required view with ID: " + inflateActivityView.getResources().getResourceName(i))
    }
}
