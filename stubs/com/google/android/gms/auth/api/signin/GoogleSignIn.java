/*
 * Stand-in for Google Sign-In, which no registry here serves. The account picker is the
 * activity started with getSignInIntent(): whoever answers it (a test, as the player) returns the
 * chosen account name in the result extra "authAccount". The last signed-in account is kept,
 * as the device keeps it, so that a later silent sign-in finds it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public final class GoogleSignIn {
    static volatile GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the picker's answer: the chosen account, granted the scopes that the intent asked for. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("authAccount");
        if (email == null) {
            // Here a plain Exception; Google Sign-In fails with an ApiException.
            return Tasks.forException(new Exception("Sign in canceled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email);
        if (data.getStringArrayListExtra("scopes") != null) {
            for (String scope : data.getStringArrayListExtra("scopes")) {
                account.grantedScopes.add(new Scope(scope));
            }
        }
        lastAccount = account;
        return Tasks.forResult(account);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }
}
