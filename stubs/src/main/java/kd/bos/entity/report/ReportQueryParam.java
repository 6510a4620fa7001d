/*
 * Stand-in for the host platform's API (kd.bos.entity.report): what the host hands a report
 * plug-in: the page's custom parameters, the filter and the batch being asked for.
 */
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryParam {

    private final Map<String, Object> customParam = new HashMap<>();
    private final FilterInfo filter = new FilterInfo();
    private final ByBatchInfo byBatchInfo = new ByBatchInfo();

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    public ByBatchInfo byBatchInfo() {
        return byBatchInfo;
    }

    public static class ByBatchInfo {

        private int countPerBatch;
        private int currentBatchIndex;

        public void setCountPerBatch(int countPerBatch) {
            this.countPerBatch = countPerBatch;
        }

        public int getCurrentBatchIndex() {
            return currentBatchIndex;
        }

        public void setCurrentBatchIndex(int currentBatchIndex) {
            this.currentBatchIndex = currentBatchIndex;
        }
    }
}
