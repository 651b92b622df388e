/*
 * Holds the login reply fields; jwt is saved after login.
 */
package com.obbevik.ddz.main.data;

public class LoginData {
    public String code;
    public String  jwt;
    public String avatar;
    public String nickname;
    public String refresh;
}
