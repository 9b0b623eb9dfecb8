// Stand-in for OkGo (not served here): only the members this app calls.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE; the library has several other modes.
     */
    NO_CACHE
}
