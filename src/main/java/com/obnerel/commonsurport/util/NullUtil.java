/*
 * Treats null and empty values alike; for strings, text of only whitespace also counts as empty.
 */
package com.obnerel.commonsurport.util;

import java.util.Collection;
import java.util.Map;

public class NullUtil {
    public static boolean isNull(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNull(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNull(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
