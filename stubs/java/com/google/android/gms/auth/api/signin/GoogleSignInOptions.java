/* Stand-in for Google Play services: what a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    final String serverClientId;
    final boolean email;
    final List<String> scopes;

    private GoogleSignInOptions(Builder builder) {
        serverClientId = builder.serverClientId;
        email = builder.email;
        scopes = builder.scopes;
    }

    public static class Builder {
        private String serverClientId;
        private boolean email;
        private final List<String> scopes = new ArrayList<>();

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope.toString());
            for (Scope s : more) {
                scopes.add(s.toString());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
