/*
 * Inflates the activity_training_details layout without a parent and builds an
 * ActivityTrainingDetailsBinding by looking up every required child view by ID. Each lookup is
 * nested inside the previous lookup's `?.let`, so the first view that cannot be found ends the
 * chain. Control then falls through to a NullPointerException that names the ID tried last. An
 * included header is bound first into HeaderImageDefaultTitleLayoutBinding through its own nested
 * chain and its own ID variable. Because the class implements Function0, an instance can be passed
 * wherever a `() -> ActivityTrainingDetailsBinding` is expected, and each `invoke` inflates a
 * fresh view tree.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.CollapsingToolbarLayout

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.presentation.widget.appbar.AppBarRatioLayout
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityTrainingDetailsBinding
import velrato.virtuagym.client.android.databinding.HeaderImageDefaultTitleLayoutBinding

/**
 * Only the activity's layoutInflater is used, so inflation picks up that activity's context and
 * theme.
 */
class ActivityTrainingDetailsBindingFactory(val activity: AppCompatActivity): Function0<ActivityTrainingDetailsBinding> {
	override fun invoke(): ActivityTrainingDetailsBinding {
		val layoutInflater = activity.layoutInflater

		// With a null root and attachToRoot false, the tree is not attached anywhere and the
		// root's layout_* attributes get no parent to apply to, so the caller must install the
		// root view itself.
		val rootView = layoutInflater.inflate(
				R.layout.activity_training_details,
				null,
				false
		)

		// `id` is reassigned just before every lookup, so when a lookup returns null it already
		// holds that view's ID; for example, if bottom_menu is absent, the throw at the end
		// reports bottom_menu.
		var id = R.id.activity_status_widget
		// findChildViewById returns null when no descendant has the ID, and that null ends the
		// whole chain.
		ViewBindings.findChildViewById<StatusLabelWidget>(rootView, id)?.let { activityStatusWidget ->

			id = R.id.app_bar_layout
			ViewBindings.findChildViewById<AppBarRatioLayout>(rootView, id)?.let { appBarLayout ->

				id = R.id.bottom_menu
				ViewBindings.findChildViewById<BottomMenu>(rootView, id)?.let { bottomMenu ->

					id = R.id.club_sharing_button
					ViewBindings.findChildViewById<ClubSharingButton>(rootView, id)?.let { clubSharingButton ->

						id = R.id.collapsing_toolbar
						ViewBindings.findChildViewById<CollapsingToolbarLayout>(rootView, id)?.let { collapsingToolbar ->

							id = R.id.confirmation
							ViewBindings.findChildViewById<ConfirmationView>(rootView, id)?.let { confirmation ->

								id = R.id.container
								ViewBindings.findChildViewById<FrameLayout>(rootView, id)?.let { container ->

									id = R.id.content_image_imageview
									ViewBindings.findChildViewById<ImageView>(rootView, id)?.let { contentImageImageview ->

										id = R.id.did_complete_training_button
										ViewBindings.findChildViewById<BrandAwareRoundedButton>(rootView, id)?.let { didCompleteTrainingButton ->

											id = R.id.distance_layout
											ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)?.let { distanceLayout ->

												id = R.id.default_title_header
												// The included header's root is looked up as a plain
												// View and is only cast to ConstraintLayout after
												// its children are found.
												ViewBindings.findChildViewById<View>(rootView, id)?.let { defaultTitleHeader ->

													// A view missing inside the included header is reported with the header's own ID.
													var headerId = 2131362157
													// The labelled `run` yields the header binding
													// through `return@header`, and any failed inner
													// lookup throws instead, so headerBinding is never
													// null afterwards.
													val headerBinding = run header@{
														// The two image-view lookups bind no name and only
														// confirm that those views exist; the binding
														// receives the header root and five text views.
														ViewBindings.findChildViewById<ImageView>(defaultTitleHeader, headerId)?.let {
															headerId = 2131362162
															ViewBindings.findChildViewById<TextView>(defaultTitleHeader, headerId)?.let { firstHeaderText ->
																headerId = 2131362681
																ViewBindings.findChildViewById<ImageView>(defaultTitleHeader, headerId)?.let {
																	headerId = 2131362684
																	ViewBindings.findChildViewById<TextView>(defaultTitleHeader, headerId)?.let { secondHeaderText ->
																		headerId = 2131363794
																		ViewBindings.findChildViewById<TextView>(defaultTitleHeader, headerId)?.let { thirdHeaderText ->
																			val headerRoot = defaultTitleHeader as ConstraintLayout
																			headerId = 2131364440
																			ViewBindings.findChildViewById<TextView>(defaultTitleHeader, headerId)?.let { fourthHeaderText ->
																				headerId = 2131364442
																				ViewBindings.findChildViewById<TextView>(defaultTitleHeader, headerId)?.let { fifthHeaderText ->
																					return@header HeaderImageDefaultTitleLayoutBinding(
																							headerRoot,
																							firstHeaderText,
																							secondHeaderText,
																							thirdHeaderText,
																							fourthHeaderText,
																							fifthHeaderText
																					)
																				}
																			}
																		}
																	}
																}
															}
														}
														// The message is built from headerId, the inner ID
														// tried last, resolved through the header view's
														// resources.
														throw NullPointerException("Missing required view with ID: " + defaultTitleHeader.resources.getResourceName(headerId))
													}

													// The outer chain resumes with `id` once the header
													// is bound; a header failure never reaches the final
													// throw.
													id = R.id.heart_rate_box
													ViewBindings.findChildViewById<HeartRateBoxView>(rootView, id)?.let { heartRateBox ->

														id = R.id.horizontal_space
														// This lookup and those for view_general_info_box,
														// view_heart_rate_box, the CoordinatorLayout and
														// select_mode_bar only require the view to exist,
														// and their results are not passed to the binding.
														ViewBindings.findChildViewById<Space>(rootView, id)?.let {

															id = R.id.list
															ViewBindings.findChildViewById<RecyclerView>(rootView, id)?.let { list ->

																id = R.id.view_distance_box
																ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)?.let { viewDistanceBox ->

																	id = R.id.view_general_info_box
																	ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)?.let {

																		id = R.id.view_heart_rate_box
																		ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)?.let {

																			id = R.id.duration_or_add_range_layout
																			ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)?.let { durationOrAddRangeLayout ->

																				id = 2131363307
																				// Numeric IDs are handled like the R.id ones: they
																				// are stored in `id` and resolved to a name by
																				// getResourceName if the lookup fails.
																				ViewBindings.findChildViewById<View>(rootView, id)?.let { divider ->

																					id = 2131363328
																					ViewBindings.findChildViewById<CoordinatorLayout>(rootView, id)?.let {

																						id = R.id.no_content_view
																						ViewBindings.findChildViewById<NoContentView>(rootView, id)?.let { noContentView ->

																							id = R.id.overlay_arrow_back
																							ViewBindings.findChildViewById<ImageView>(rootView, id)?.let { overlayArrowBack ->

																								id = R.id.save_fab
																								ViewBindings.findChildViewById<BrandAwareFab>(rootView, id)?.let { saveFab ->

																									val rootLayout = rootView as RelativeLayout
																									id = R.id.select_checkbox_layout
																									ViewBindings.findChildViewById<FrameLayout>(rootView, id)?.let { selectCheckboxLayout ->

																										id = R.id.select_checkbox_layout_checkbox
																										ViewBindings.findChildViewById<BrandAwareCheckBox>(rootView, id)?.let { selectCheckboxLayoutCheckbox ->

																											id = R.id.select_checkbox_layout_description
																											ViewBindings.findChildViewById<TextView>(rootView, id)?.let { selectCheckboxLayoutDescription ->

																												id = R.id.select_mode_bar
																												ViewBindings.findChildViewById<CoachSelectedClientBottomBar>(rootView, id)?.let {

																													id = R.id.swipe_refresh
																													ViewBindings.findChildViewById<BrandAwareSwipeRefreshLayout>(rootView, id)?.let { swipeRefresh ->

																														id = R.id.toolbar
																														ViewBindings.findChildViewById<Toolbar>(rootView, id)?.let { toolbar ->

																															id = R.id.verify_training_button
																															ViewBindings.findChildViewById<BrandAwareRaisedButton>(rootView, id)?.let { verifyTrainingButton ->
																																return ActivityTrainingDetailsBinding(
																																		rootLayout,
																																		activityStatusWidget,
																																		appBarLayout,
																																		bottomMenu,
																																		clubSharingButton,
																																		collapsingToolbar,
																																		confirmation,
																																		container,
																																		contentImageImageview,
																																		didCompleteTrainingButton,
																																		distanceLayout,
																																		headerBinding,
																																		heartRateBox,
																																		list,
																																		viewDistanceBox,
																																		durationOrAddRangeLayout,
																																		divider,
																																		noContentView,
																																		overlayArrowBack,
																																		saveFab,
																																		rootLayout,
																																		selectCheckboxLayout,
																																		selectCheckboxLayoutCheckbox,
																																		selectCheckboxLayoutDescription,
																																		swipeRefresh,
																																		toolbar,
																																		verifyTrainingButton
																																)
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

		// Reached as soon as any outer lookup yields null, with `id` naming that view.
		throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
	}
}
