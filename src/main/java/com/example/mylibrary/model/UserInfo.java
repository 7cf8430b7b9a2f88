/*
 * Holds the signed-in user's username, phone, token and avatar. Phone and avatar have getters,
 * while username and token can only be set. AccountTest reads the phone after login.
 */
package com.example.mylibrary.model;

/**
 * The logged-in user; its phone names the per-user keys of PreferenceUtil.
 */
public class UserInfo {

    private String username;
    private String phone;
    private String token;
    private String avatar;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }
}
