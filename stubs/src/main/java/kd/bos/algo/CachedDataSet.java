/*
 * Stand-in for the host platform's API (kd.bos.algo): a data set kept under a cache id.
 */
package kd.bos.algo;

import java.util.List;
import java.util.stream.Collectors;

public class CachedDataSet {

    private final DataSet dataSet;

    CachedDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public int getRowCount() {
        return dataSet.rows.size();
    }

    public List<Row> getList(int start, int count) {
        return dataSet.rows.subList(start, Math.min(start + count, dataSet.rows.size())).stream()
                .map(values -> new Row(dataSet.getRowMeta(), values)).collect(Collectors.toList());
    }
}
