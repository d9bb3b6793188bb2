package com.torvenix.sdk.model;

/**
 * An account that logged in on this device, as the login dialog lists it.
 */
public class Account {

    private String username;
    private String password;

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
