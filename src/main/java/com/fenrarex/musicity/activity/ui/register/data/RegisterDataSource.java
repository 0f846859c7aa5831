package com.fenrarex.musicity.activity.ui.register.data;

import com.fenrarex.musicity.activity.ui.login.data.Result;
import com.fenrarex.musicity.activity.ui.register.model.RegisteredUser;

/**
 * Registering needs the server and an SMS code, so the register screen sends it through
 * KalleUserRequest.register; this source registers nothing itself.
 */
public class RegisterDataSource {

    public Result<RegisteredUser> register(String telephone, String password, String confirmPassword) {
        return new Result.Error<>(new UnsupportedOperationException("Register through KalleUserRequest.register"));
    }

    public void unregister() {
    }
}
