package velrato.android.virtuagym

import android.content.Intent
import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity

/**
 * The launcher. Logged out, the access screen comes first; logged in, Navigator.openHome()
 * decides between the member home and the coach home.
 */
class StartActivity : FitnessBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this as FitnessBaseActivity)
        if (userDetails.isLoggedIn()) {
            navigator.openHome()
        } else {
            startActivity(Intent(this, AccessActivity::class.java))
        }
        finish()
    }
}
