/*
 * Stand-in for the host platform's API (kd.bos.algo): one row of a data set, read by field name.
 */
package kd.bos.algo;

import java.math.BigDecimal;

public class Row {

    private final RowMeta rowMeta;
    private final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(String field) {
        return values[rowMeta.getFieldIndex(field)];
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        BigDecimal value = getBigDecimal(field);
        return value == null ? null : value.longValue();
    }

    public Integer getInteger(String field) {
        BigDecimal value = getBigDecimal(field);
        return value == null ? null : value.intValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return Expr.toBigDecimal(get(field));
    }
}
