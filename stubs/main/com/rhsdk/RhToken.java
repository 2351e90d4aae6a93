/*
 * Stand-in for the channel SDK (com.rhsdk), a sign-in and billing service that is not served: only
 * the members this project calls.
 */
package com.rhsdk;

public class RhToken {

    private final long rhSdkUid;
    private final String username;
    private final String token;

    public RhToken(long rhSdkUid, String username, String token) {
        this.rhSdkUid = rhSdkUid;
        this.username = username;
        this.token = token;
    }

    public long getRhSdkUid() {
        return rhSdkUid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
