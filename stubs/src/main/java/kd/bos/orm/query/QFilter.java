/*
 * Stand-in for the host platform's API (kd.bos.orm.query): a query condition, property cp value,
 * joined with others by and/or from left to right. The stand-in store tests rows with it.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.StandInStore;

/**
 * Tests a row against property, operator and value through the store's value comparison, then
 * folds joined conditions strictly left to right, so a or b and c tests as (a or b) and c;
 * operators ending in "in" need a Collection value.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean result = matches(row.get(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object actual) {
        String op = cp.trim().toLowerCase();
        if (op.endsWith("in")) {
            boolean found = ((Collection<?>) value).stream().anyMatch(one -> StandInStore.compareValues(actual, one) == 0);
            return op.equals("in") == found;
        }
        int compared = StandInStore.compareValues(actual, value);
        switch (op) {
            case "=":
                return compared == 0;
            case "!=":
                return compared != 0;
            case ">":
                return compared > 0;
            case ">=":
                return compared >= 0;
            case "<":
                return compared < 0;
            case "<=":
                return compared <= 0;
            default:
                throw new IllegalArgumentException("unknown compare: " + cp);
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(nest -> text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')'));
        return text.toString();
    }
}
