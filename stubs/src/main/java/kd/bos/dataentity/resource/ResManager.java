/*
 * Stand-in for the host platform's API (kd.bos.dataentity.resource): multilingual texts. There is
 * one language here, so the text comes back as given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
