package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model

import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import java.io.Serializable

/** The member identifiers that a registration screen hands back to fill the form with. */
class CmaCustomRegistrationInfo(val identifiers: List<ClubMemberIdentifier>) : Serializable
