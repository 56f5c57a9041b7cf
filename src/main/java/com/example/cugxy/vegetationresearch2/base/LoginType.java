package com.example.cugxy.vegetationresearch2.base;

/**
 * How the user entered, stored by name under LOGIN_TYPE: with an account, or without logging in.
 * A third-party login stores its platform name there instead.
 */
public enum LoginType {
    LT_User,
    LT_NoLogin
}
