/*
 * Stand-in for the host platform's API (kd.bos.algo): an inner join of two data sets. Selected
 * names are looked up on the left side first, then on the right.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private String leftField;
    private String rightField;
    private String[] selectFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        this.leftField = leftField;
        this.rightField = rightField;
        return this;
    }

    public JoinDataSet select(String[] selectFields) {
        this.selectFields = selectFields;
        return this;
    }

    public DataSet finish() {
        int leftIndex = left.getRowMeta().getFieldIndex(leftField);
        int rightIndex = right.getRowMeta().getFieldIndex(rightField);
        Map<Object, List<Object[]>> rightRows = new HashMap<>();
        for (Object[] row : right.rows) {
            rightRows.computeIfAbsent(row[rightIndex], k -> new ArrayList<>()).add(row);
        }
        List<Field> fields = new ArrayList<>(Arrays.asList(left.getRowMeta().getFields()));
        fields.addAll(Arrays.asList(right.getRowMeta().getFields()));
        List<Object[]> joined = new ArrayList<>();
        for (Object[] row : left.rows) {
            for (Object[] match : rightRows.getOrDefault(row[leftIndex], new ArrayList<>())) {
                Object[] values = Arrays.copyOf(row, row.length + match.length);
                System.arraycopy(match, 0, values, row.length, match.length);
                joined.add(values);
            }
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), joined).select(selectFields);
    }
}
