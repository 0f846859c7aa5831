/*
 * Holds the display name of the user whose session was found.
 */
package com.fenrarex.musicity.activity.ui.login.data.model;

/**
 * The user of the stored session.
 */
public class LoggedInUser {

    private final String displayName;

    public LoggedInUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
