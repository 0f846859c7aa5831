package com.fenrarex.musicity.activity.ui.login.data;

import android.text.TextUtils;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.activity.ui.login.data.model.LoggedInUser;

import java.io.IOException;

/**
 * The session that KalleUserRequest.login stored in AppConfig: the server login itself is sent by
 * the login screen.
 */
public class LoginDataSource {

    /**
     * Success with the stored user when a token is stored for this name (user name or telephone).
     */
    public Result<LoggedInUser> login(String username, String password) {
        String name = AppConfig.get("username", "");
        if (TextUtils.isEmpty(AppConfig.get("token", ""))
                || !(username.equals(name) || username.equals(AppConfig.get("telephone", "")))) {
            return new Result.Error<>(new IOException("Not logged in as " + username));
        }
        return new Result.Success<>(new LoggedInUser(name));
    }

    public void logout() {
        AppConfig.get().setStringCommit("token", "");
    }
}
