/*
 * Holds one account's username, password, phone and token as plain strings. In AccountTest a
 * registered account comes back with the typed phone and password and a non-null token, and login
 * compares against a stored list of these.
 */
package com.example.mylibrary.model;

/**
 * An account registered on this device; LoginActivity checks phone and password against it.
 */
public class LoginInfo {

    private String username;
    private String password;
    private String phone;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
