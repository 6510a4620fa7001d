/*
 * Stand-in for the host platform's API (kd.hr.hbp.business.service.diff): calls the extensions of
 * an extension point, those registered through java.util.ServiceLoader
 * (META-INF/services/<interface name>), or the default plug-in when none is.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final T defaultPlugin;
    private final Class<T> type;

    HRPluginProxy(T defaultPlugin, Class<T> type) {
        this.defaultPlugin = defaultPlugin;
        this.type = type;
    }

    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<T> plugins = new ArrayList<>();
        ServiceLoader.load(type).forEach(plugins::add);
        if (plugins.isEmpty()) {
            plugins.add(defaultPlugin);
        }
        List<R> results = new ArrayList<>();
        plugins.forEach(plugin -> results.add(call.apply(plugin)));
        return results;
    }
}
