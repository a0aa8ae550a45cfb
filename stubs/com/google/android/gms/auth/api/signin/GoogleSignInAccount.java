/*
 * Stand-in for Google Sign-In, which no registry here serves. The account picker is the
 * activity started with getSignInIntent(): whoever answers it (a test, as the player) returns the
 * chosen account name in the result extra "authAccount". The last signed-in account is kept,
 * as the device keeps it, so that a later silent sign-in finds it.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String email;
    final Set<Scope> grantedScopes = new HashSet<Scope>();

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
