package com.fenrarex.musicity.activity.ui.login.data;

import com.fenrarex.musicity.activity.ui.login.data.model.LoggedInUser;

/**
 * Wraps LoginDataSource and caches the user of the last successful login.
 */
public class LoginRepository {

    private static volatile LoginRepository instance;

    private LoginDataSource dataSource;

    // in-memory cache of the loggedInUser object
    private LoggedInUser user = null;

    // private constructor : singleton access
    private LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Only the first call's data source is kept.
     */
    public static LoginRepository getInstance(LoginDataSource dataSource) {
        if (instance == null) {
            instance = new LoginRepository(dataSource);
        }
        return instance;
    }

    public void logout() {
        user = null;
        dataSource.logout();
    }

    /**
     * Caches the user only on Success.
     */
    public Result<LoggedInUser> login(String username, String password) {
        Result<LoggedInUser> result = dataSource.login(username, password);
        if (result instanceof Result.Success) {
            user = ((Result.Success<LoggedInUser>) result).getData();
        }
        return result;
    }
}
