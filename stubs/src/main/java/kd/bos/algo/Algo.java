/*
 * Stand-in for the host platform's API (kd.bos.algo): creates in-memory data sets and keeps the
 * cached ones, shared by every thread of the process.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Algo {

    private static final Map<String, CachedDataSet> CACHE = new ConcurrentHashMap<>();

    public static Algo create(String key) {
        return new Algo();
    }

    public DataSet createDataSet(Input[] inputs) {
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            rows.addAll(input.getRows());
        }
        return new DataSet(inputs[0].getRowMeta(), rows);
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }

    public static CachedDataSet getCacheDataSet(String cacheId) {
        CachedDataSet cached = CACHE.get(cacheId);
        if (cached == null) {
            throw new IllegalStateException("no cached data set: " + cacheId);
        }
        return cached;
    }

    public static void removeCacheDataSet(String cacheId) {
        CACHE.remove(cacheId);
    }

    static CachedDataSet cache(String cacheId, DataSet dataSet) {
        CachedDataSet cached = new CachedDataSet(dataSet);
        CACHE.put(cacheId, cached);
        return cached;
    }
}
