/*
 * Stand-in for the host platform's API (kd.bos.algo): an in-memory data set, a row meta plus rows.
 * Every operation returns a new data set and leaves this one as it was, so close() has nothing to
 * free; next() reads the rows once, iteration reads them afresh each time.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.orm.StandInStore;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {

    private final RowMeta rowMeta;
    final List<Object[]> rows;
    private int cursor;

    DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(rowMeta, values)).iterator();
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(rowMeta, rows.get(cursor++));
    }

    @Override
    public void close() {
        // the rows are plain memory
    }

    public DataSet copy() {
        return new DataSet(rowMeta, rows);
    }

    public DataSet select(String... items) {
        List<Expr> exprs = Arrays.stream(items).map(item -> Expr.item(item, rowMeta)).collect(Collectors.toList());
        RowMeta meta = new RowMeta(exprs.stream().map(expr -> new Field(expr.name, expr.type)).toArray(Field[]::new));
        List<Object[]> result = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            result.add(exprs.stream().map(expr -> expr.eval.apply(row)).toArray());
        }
        return new DataSet(meta, result);
    }

    /** Adds a computed field, or replaces the field of that name where it stands. */
    public DataSet addField(String expr, String name) {
        List<String> items = new ArrayList<>(Arrays.asList(rowMeta.getFieldNames()));
        int index = items.indexOf(name);
        if (index < 0) {
            items.add(expr + " " + name);
        } else {
            items.set(index, expr + " " + name);
        }
        return select(items.toArray(new String[0]));
    }

    public DataSet addNullField(String... names) {
        DataSet result = this;
        for (String name : names) {
            result = result.addField("null", name);
        }
        return result;
    }

    public DataSet removeFields(String... names) {
        List<String> removed = Arrays.asList(names);
        return select(Arrays.stream(rowMeta.getFieldNames()).filter(name -> !removed.contains(name)).toArray(String[]::new));
    }

    /** Adds the running sum of a field. */
    public DataSet addBalanceField(String field, String name) {
        int index = rowMeta.getFieldIndex(field);
        List<Field> fields = new ArrayList<>(Arrays.asList(rowMeta.getFields()));
        fields.add(new Field(name, rowMeta.getField(index).getDataType()));
        List<Object[]> result = new ArrayList<>(rows.size());
        Object balance = null;
        for (Object[] row : rows) {
            balance = balance == null ? row[index] : row[index] == null ? balance : Expr.plus(balance, row[index]);
            Object[] values = Arrays.copyOf(row, row.length + 1);
            values[row.length] = balance;
            result.add(values);
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), result);
    }

    public DataSet union(DataSet other) {
        if (other.rowMeta.getFields().length != rowMeta.getFields().length) {
            throw new IllegalArgumentException("union of " + Arrays.toString(rowMeta.getFieldNames()) + " and "
                    + Arrays.toString(other.rowMeta.getFieldNames()));
        }
        List<Object[]> result = new ArrayList<>(rows);
        result.addAll(other.rows);
        return new DataSet(rowMeta, result);
    }

    /** Items are "field", "field ASC" or "field DESC"; nulls come first. */
    public DataSet orderBy(String[] items) {
        List<Object[]> result = new ArrayList<>(rows);
        result.sort(StandInStore.comparator(items, (row, field) -> row[rowMeta.getFieldIndex(field)]));
        return new DataSet(rowMeta, result);
    }

    /** No fields, or null, makes one group of all rows. */
    public GroupbyDataSet groupBy(String... fields) {
        return new GroupbyDataSet(this, fields == null ? new String[0] : fields);
    }

    public JoinDataSet join(DataSet other) {
        return new JoinDataSet(this, other);
    }

    public int count(String field, boolean distinct) {
        int index = rowMeta.getFieldIndex(field);
        return (int) (distinct ? rows.stream().map(row -> row[index]).filter(Objects::nonNull).distinct().count()
                : rows.stream().filter(row -> row[index] != null).count());
    }

    public CachedDataSet cache(CacheHint cacheHint) {
        return Algo.cache(cacheHint.getCacheId(), this);
    }
}
