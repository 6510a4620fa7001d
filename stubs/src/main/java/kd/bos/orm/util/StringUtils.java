/*
 * Stand-in for the host platform's API (kd.bos.orm.util): empty check.
 */
package kd.bos.orm.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
