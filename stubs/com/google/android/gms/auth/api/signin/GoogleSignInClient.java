/*
 * Stand-in for Google Sign-In, which no registry here serves. The account picker is the
 * activity started with getSignInIntent(): whoever answers it (a test, as the player) returns the
 * chosen account name in the result extra "authAccount". The last signed-in account is kept,
 * as the device keeps it, so that a later silent sign-in finds it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        // Failure here is a plain Exception; the real client fails with an ApiException that
        // carries a status code.
        if (account == null || !account.grantedScopes.containsAll(options.scopes)) {
            return Tasks.forException(new Exception("Sign in required"));
        }
        return Tasks.forResult(account);
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<String>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.toString());
        }
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra("scopes", scopes);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
