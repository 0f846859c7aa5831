/*
 * Holds the display name given to a registered user when it is built.
 */
package com.fenrarex.musicity.activity.ui.register.model;

/**
 * A registered user.
 */
public class RegisteredUser {

    private final String displayName;

    public RegisteredUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
