/*
 * Shows an invitation dialog for a client, filled in from the client_name and client_email
 * arguments, which must be set or requireArguments throws. Setup runs in onViewCreated: it
 * inflates the binding, installs it as content, sets the title, message and two buttons, then
 * calls show().
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientInvitationBinding

class CoachClientInvitationDialogFragment : CustomDialogFragment() {

    lateinit var binding: FragmentCoachClientInvitationBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCoachClientInvitationBinding.inflate(LayoutInflater.from(context))

        setContentView(binding.root)

        val clientName = requireArguments().getString("client_name")
        setTitle(clientName ?: "")

        val clientEmail = requireArguments().getString("client_email") ?: ""
        val clientNameOrEmpty = requireArguments().getString("client_name") ?: ""
        // The string gets the email first and the name second; a missing value becomes an empty
        // string.
        val message = resources.getString(R.string.coach_client_invitation_dialog_message, clientEmail, clientNameOrEmpty)
        binding.invitationMessage.text = message

        val invitationMail = resources.getString(R.string.coaching_send_client_invitation_mail)
        setNegativeButton(invitationMail) { hide() }

        val invitationLink = resources.getString(R.string.coaching_copy_client_invitation_link)
        // Like the negative button, this one only hides the dialog.
        setPositiveButton(invitationLink) { hide() }

        show()
    }

    companion object

}
