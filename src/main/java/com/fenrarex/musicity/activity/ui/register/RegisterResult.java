/*
 * Holds one registration outcome; each constructor sets one field and leaves the other null.
 */
package com.fenrarex.musicity.activity.ui.register;

import androidx.annotation.Nullable;

/**
 * Registration result: success (user details) or error message.
 */
class RegisterResult {
    @Nullable
    private RegisteredUserView success;
    @Nullable
    private Integer error;

    RegisterResult(@Nullable Integer error) {
        this.error = error;
    }

    RegisterResult(@Nullable RegisteredUserView success) {
        this.success = success;
    }
}
