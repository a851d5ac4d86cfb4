/*
 * Data holder for an access token, its type and an integer expiry.
 */
package com.sydanix.camera.http.net.bean;

public class TokenBean {

    public String access_token;
    public String token_type;
    public int expires_in;
}
