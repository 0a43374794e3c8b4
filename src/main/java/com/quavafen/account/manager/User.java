/*
 * Holds the logged-in user's mobile number, fixed once the user is built.
 */
package com.quavafen.account.manager;

/**
 * The logged-in user.
 */
public class User {

    private final String mobile;

    public User(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
