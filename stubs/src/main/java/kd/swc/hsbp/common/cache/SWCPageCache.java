/*
 * Stand-in for the host platform's API (kd.swc.hsbp.common.cache): a page's cache, one map per page
 * id shared by every thread of the process. Writes land at once, so saveChanges has nothing to do.
 */
package kd.swc.hsbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SWCPageCache {

    private static final Map<String, Map<String, Object>> PAGES = new ConcurrentHashMap<>();

    private final Map<String, Object> values;

    public SWCPageCache(String pageId) {
        this.values = PAGES.computeIfAbsent(pageId, key -> new ConcurrentHashMap<>());
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public <T> T get(String key, Class<T> type) {
        return type.cast(values.get(key));
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void saveChanges() {
        // written already
    }
}
