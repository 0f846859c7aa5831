package com.fenrarex.musicity.activity.ui.login.data;

/**
 * The outcome of a login or register call: Success with its data, or Error with its exception.
 */
public class Result<T> {

    private Result() {
    }

    public static final class Success<T> extends Result<T> {
        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static final class Error<T> extends Result<T> {
        private final Exception error;

        public Error(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }
    }
}
