package com.obnerel.commonsurport;

/**
 * Checked exceptions of the support library's cache and HTTP helpers.
 */
public class MyException {
    /**
     * Thrown by the cache readers. The cause keeps the I/O failure behind it.
     */
    public static class AndroidCacheException extends Exception {
        public AndroidCacheException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    /**
     * Thrown by the HTTP helpers. The cause is null when only the status code was wrong.
     */
    public static class AndroidHttpException extends Exception {
        public AndroidHttpException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }
}
