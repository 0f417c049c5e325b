/*
 * Plain holder with public fields and a no-argument constructor, filled field by field;
 * Serializable so it can travel as one value.
 */
package com.cysavia.account.rso.android;

import java.io.Serializable;

/**
 * What native code hands a social sign-in: the platform (1 Google, 2 Facebook), Google's server
 * client id and the scopes to ask for.
 */
public class SocialLoginParameters implements Serializable {
    public int platform;
    public String googleTokenOAuthId;
    public String[] scopes;

    public SocialLoginParameters() {
    }
}
