/* Stand-in for Google Play services Fitness (com.google.android.gms:play-services-fitness), which no
 * registry here serves. Only the members the app calls; Google Fit itself is a Google service that
 * these machines cannot reach, so it holds no data. */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {

    private final Context context;
    private final GoogleSignInAccount account;

    ConfigClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /** Turns Google Fit off for the app; with no Fit service there is nothing left to undo. */
    public Task<Void> disableFit() {
        return Tasks.forResult(null);
    }
}
