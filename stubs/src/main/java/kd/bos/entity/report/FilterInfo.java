/*
 * Stand-in for the host platform's API (kd.bos.entity.report): the values picked on a report's
 * filter panel, the given QFilters and the common filter (entity -> QFilter).
 */
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class FilterInfo {

    private final Map<String, Object> values = new HashMap<>();
    private final List<QFilter> qFilters = new ArrayList<>();
    private final Map<String, QFilter> commFilter = new HashMap<>();

    public void addFilterItem(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /** 0 when empty. */
    public long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public Map<String, QFilter> getCommFilter() {
        return commFilter;
    }
}
