/*
 * Holds a Twitter token and secret and stores them through PreferenceUtil under two fixed keys.
 * loadFromPreferences reads both with null defaults. save writes both, and clear writes null to
 * both.
 */
package com.calletro.util.twitter;

import com.calletro.util.PreferenceUtil;

public class TWToken {
    private static final String TOKEN_KEY = "twitterToken";
    private static final String SECRET_KEY = "twitterSecret";

    private String token;
    private String secret;

    public static TWToken loadFromPreferences() {
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        String token = prefUtil.getStringPref(TOKEN_KEY, null);
        String secret = prefUtil.getStringPref(SECRET_KEY, null);
        return new TWToken(token, secret);
    }
    
    public static void save( String token, String secret ) {
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        prefUtil.setStringPref( TOKEN_KEY, token );
        prefUtil.setStringPref( SECRET_KEY, secret );
    }
    
    public TWToken( String token, String secret ) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Both parts must be present. A pair where only one value was saved counts as invalid.
     */
    public boolean isValid() {
        return ( token != null && secret != null );
    }
    
    public static void clear()
    {
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        prefUtil.setStringPref( TOKEN_KEY, null );
        prefUtil.setStringPref( SECRET_KEY, null );
    }

    @Override
    public String toString() {
        return String.format( "Token[%s , %s]", token, secret );
    }
}
