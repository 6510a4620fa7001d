/*
 * Stand-in for the host platform's API (kd.hr.hbp.business.service.diff): wraps a default plug-in
 * in a proxy over an extension point.
 */
package kd.hr.hbp.business.service.diff;

public class HRPlugInProxyFactory {

    public static <T> HRPluginProxy<T> create(T defaultPlugin, Class<T> type, String extPointKey, Object filter) {
        return new HRPluginProxy<>(defaultPlugin, type);
    }
}
