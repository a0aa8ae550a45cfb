/*
 * Stand-in for Google Sign-In, which no registry here serves. The account picker is the
 * activity started with getSignInIntent(): whoever answers it (a test, as the player) returns the
 * chosen account name in the result extra "authAccount". The last signed-in account is kept,
 * as the device keeps it, so that a later silent sign-in finds it.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * Holds no scopes here; the real default requests the Games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    final List<Scope> scopes = new ArrayList<Scope>();

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            options.scopes.add(scope);
            options.scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
