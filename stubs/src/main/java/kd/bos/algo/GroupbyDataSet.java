/*
 * Stand-in for the host platform's API (kd.bos.algo): groups a data set's rows. Each aggregate adds
 * a field to this grouping and returns it; finish() gives the group fields, then the aggregates.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.orm.StandInStore;

public class GroupbyDataSet {

    private final DataSet source;
    private final int[] keys;
    private final List<Field> fields = new ArrayList<>();
    private final List<Function<List<Object[]>, Object>> aggregates = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] keyFields) {
        this.source = source;
        RowMeta rowMeta = source.getRowMeta();
        this.keys = Arrays.stream(keyFields).mapToInt(rowMeta::getFieldIndex).toArray();
        Arrays.stream(keys).forEach(index -> fields.add(rowMeta.getField(index)));
    }

    public GroupbyDataSet sum(String field) {
        return sum(field, field);
    }

    /** Null when every value is null, integral when every value is, else BigDecimal. */
    public GroupbyDataSet sum(String expr, String name) {
        Expr value = Expr.item(expr, source.getRowMeta());
        DataType type = value.type == DataType.LongType || value.type == DataType.IntegerType ? value.type : DataType.BigDecimalType;
        return aggregate(new Field(name, type), rows -> {
            Object total = null;
            for (Object[] row : rows) {
                Object one = value.eval.apply(row);
                total = total == null ? one : one == null ? total : Expr.plus(total, one);
            }
            return total;
        });
    }

    public GroupbyDataSet countDistinct(String[] countFields, String name) {
        int[] indexes = Arrays.stream(countFields).mapToInt(source.getRowMeta()::getFieldIndex).toArray();
        return aggregate(new Field(name, DataType.LongType), rows -> rows.stream()
                .map(row -> Arrays.asList(Arrays.stream(indexes).mapToObj(index -> row[index]).toArray()))
                .filter(values -> !values.contains(null)).distinct().count());
    }

    /** The value of field in the row whose maxField is largest. */
    public GroupbyDataSet maxP(String maxField, String field, String name) {
        int maxIndex = source.getRowMeta().getFieldIndex(maxField);
        int index = source.getRowMeta().getFieldIndex(field);
        return aggregate(new Field(name, source.getRowMeta().getField(index).getDataType()), rows -> rows.stream()
                .max((a, b) -> StandInStore.compareValues(a[maxIndex], b[maxIndex])).map(row -> row[index]).orElse(null));
    }

    public DataSet finish() {
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] row : source.rows) {
            List<Object> key = Arrays.asList(Arrays.stream(keys).mapToObj(index -> row[index]).toArray());
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        if (keys.length == 0 && groups.isEmpty()) {
            groups.put(new ArrayList<>(), new ArrayList<>());
        }
        List<Object[]> result = new ArrayList<>(groups.size());
        groups.forEach((key, rows) -> {
            List<Object> values = new ArrayList<>(key);
            aggregates.forEach(aggregate -> values.add(aggregate.apply(rows)));
            result.add(values.toArray());
        });
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), result);
    }

    private GroupbyDataSet aggregate(Field field, Function<List<Object[]>, Object> aggregate) {
        fields.add(field);
        aggregates.add(aggregate);
        return this;
    }
}
