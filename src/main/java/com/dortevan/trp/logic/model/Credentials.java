package com.dortevan.trp.logic.model;

/**
 * Login name and password, kept by UserStorage as Gson JSON: the field names are that format.
 */
public class Credentials {

    private String username;
    private String password;

    public Credentials(String username, String password) {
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
