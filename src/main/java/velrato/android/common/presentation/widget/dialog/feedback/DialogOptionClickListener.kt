/*
 * Handles option clicks for many unrelated dialogs with one click listener. The integer kind
 * chooses a branch, and target is cast to whatever that branch expects: a presenter, an activity,
 * a fragment or a function. The clicked index, item, then picks the action. Most branches dismiss
 * the dialog themselves, but kind 0 does not. Any kind outside 0 to 11 goes to the fallback
 * branch, and a target that does not match its kind throws ClassCastException.
 */
package velrato.android.common.presentation.widget.dialog.feedback

import android.content.DialogInterface
import android.content.Intent
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.features.common.R
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.card.progress.FitnessProgressCardBottomBarPresenter

class DialogOptionClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, item: Int) {
        // kind selects which dialog's option handling runs for the given target
        when (kind) {
            // Kind 0 is the feedback menu: 0 sends a general email, 1 a bug report, 2 a feature
            // request, 3 opens the store page for this app's package, and any other index does
            // nothing.
            0 -> {
                val presenter = target as FeedbackOptionsPresenter
                when (item) {
                    0 -> {
                        val feedbackSupportEmail = presenter.activity.getString(R.string.feedback_dialog_js_base_email)
                        // The club's own address is only considered when the configured support
                        // address contains a particular domain. If the primary club has a
                        // non-empty email and the user is not an enterprise user, the mail goes to
                        // the club with feedback details and no subject. Otherwise, for example
                        // when the club or its email is null, control reaches the plain send
                        // below.
                        if (feedbackSupportEmail.contains("examplegym.example")) {
                            val clubEmail = presenter.club?.email.orEmpty()
                            if (clubEmail.isNotEmpty() && !presenter.userDetails.isEnterpriseUser) {
                                // The non-null assertions depend on clubEmail being non-empty,
                                // which only happens when both club and its email are non-null.
                                presenter.externalActionHandler.sendEmail(presenter.club!!.email!!, null, presenter.buildFeedbackDetails())
                                return
                            }
                        }

                        presenter.externalActionHandler.sendEmail(feedbackSupportEmail)
                    }

                    1 -> presenter.sendFeedbackEmail(true)
                    2 -> presenter.sendFeedbackEmail(false)
                    3 -> presenter.externalActionHandler.openPlayStore(presenter.activity.packageName)
                    else -> { /* Nothing to do */
                    }
                }
            }

            // Kinds 9, 2, 3 and 5 share one pattern: index 0 picks an image from the gallery, and
            // any other index takes one with the camera. The presenter is passed in as the
            // callback for the image picker.
            9 -> {
                val activity = target as WorkoutEditorActivity
                val presenter = activity.presenter
                if (item == 0) {
                    presenter.imagePickerController.pickImageFromGallery(presenter)
                } else {
                    presenter.imagePickerController.takeImageFromCamera(presenter)
                }
                dialog.dismiss()
            }

            8 -> {
                // Generic types are erased, so the runtime check only confirms that target is a
                // Function1. The dialog is closed before the callback runs with the clicked index.
                val function = target as Function1<Int, Unit>
                dialog?.dismiss()
                function(item)
            }

            10 -> {
                val finalActivityObjectThree = target as WorkoutHistoryActivity
                // The raw index is passed on unchanged, so the presenter's handler decides what
                // each delete option means.
                finalActivityObjectThree.presenter.onDeleteOptionClicked(item)
                dialog.dismiss()
            }

            7 -> {
                val finalActivityObjectFour = target as TrainingSummaryActivity
                if (item == 0) {
                    finalActivityObjectFour.presenter.view.onFirstOptionSelected()
                } else {
                    finalActivityObjectFour.presenter.view.onOtherOptionSelected()
                }
                dialog.dismiss()
            }

            6 -> {
                val finalActivityObjectFive = target as TrainingDetailsActivity
                val presenter = finalActivityObjectFive.presenter

                // The clicked index selects an entry from selectedItems, which must hold
                // DeleteTrainingOption values in the dialog's order. The entry is stored before
                // its confirmation message is shown.
                presenter.selectedDeleteTrainingOption = presenter.selectedItems[item] as DeleteTrainingOption

                finalActivityObjectFive.showErrorMessageRes(presenter.selectedDeleteTrainingOption.confirmationResId)
                dialog.dismiss()
            }

            11 -> {
                val finalActivityObjectSix = target as CalendarDayPageFragment
                val presenter = finalActivityObjectSix.presenter

                // Same selection as kind 6, but read from deleteTrainingOptions and confirmed
                // through the presenter's view instead of the host's error message.
                presenter.selectedDeleteTrainingOption = presenter.deleteTrainingOptions[item] as DeleteTrainingOption

                presenter.view.showConfirmation(presenter.selectedDeleteTrainingOption.confirmationResId)
                dialog.dismiss()
            }

            3 -> {
                val finalActivityObjectTen = target as CoachHomeAccountFragment
                val presenter = finalActivityObjectTen.presenter
                if (item == 0) {
                    presenter.imagePickerController.pickImageFromGallery(presenter)
                } else {
                    presenter.imagePickerController.takeImageFromCamera(presenter)
                }
                dialog.dismiss()
            }

            2 -> {
                val finalActivityObjectEleven = target as CoachClientDetailActivity
                val presenter = finalActivityObjectEleven.presenter
                if (item == 0) {
                    presenter.imagePickerController.pickImageFromGallery(presenter)
                } else {
                    presenter.imagePickerController.takeImageFromCamera(presenter)
                }
                dialog.dismiss()
            }

            4 -> {
                val finalActivityObjectTwelve = target as CoachHomeClientListFragment
                if (item == 0) {
                    val presenter = finalActivityObjectTwelve.presenter
                    val navigator = presenter.navigator
                    // Index 0 starts the add-client screen from the navigator's activity and
                    // records an analytics event for the attempt. Any other index goes to the
                    // from-contacts flow.
                    navigator.startActivity(Intent(navigator.activity, AddClientActivity::class.java), null)
                    presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_ADD_NEW_CLIENT_ATTEMPTED)
                } else {
                    finalActivityObjectTwelve.presenter.onFromContactsItemOptionPicked()
                }
                dialog.dismiss()
            }

            5 -> {
                val finalActivityObjectSeven = target as ProfessionalProfileEditorActivity
                val presenter = finalActivityObjectSeven.presenter
                if (item == 0) {
                    presenter.imagePickerController.pickImageFromGallery(presenter)
                } else {
                    presenter.imagePickerController.takeImageFromCamera(presenter)
                }
                dialog.dismiss()
            }

            1 -> {
                val finalActivityObjectNine = target as CoachingAccessActivity
                // This branch ignores item, so every option opens the support URL.
                finalActivityObjectNine.presenter.navigator.openWebPage(finalActivityObjectNine.getString(R.string.vg_platform_support_url))
                dialog.dismiss()
            }

            else -> {
                // This fallback runs for every other kind, including negative values and values
                // above 11. Index 0 runs the default action for the body metric, and any other
                // index opens Bluetooth device settings.
                val presenter = target as FitnessProgressCardBottomBarPresenter
                presenter.run {
                    dialog.dismiss()
                    if (item == 0) {
                        defaultAction(bodyMetricDefinition)
                    } else {
                        navigator.openOpenBluetoothDeviceSettingsOnyx()
                    }
                }
            }
        }
    }
}
