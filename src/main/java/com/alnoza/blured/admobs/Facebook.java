package com.alnoza.blured.admobs;

/**
 * Holder of a Facebook session's values (app id, access token and its expiry time in
 * milliseconds, 0 meaning it does not expire). No sign-in happens here.
 */
public class Facebook {
    private String appId;
    private String accessToken = null;
    private long accessExpires = 0;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A session is valid while it has a token that has not expired. */
    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }
}
