/*
 * Carries a single string, token_mobile, read through its getter.
 */
package com.example.mylibrary.model;

public class YKLoginData {

    private String token_mobile;

    public String getToken_mobile() {
        return token_mobile;
    }
}
