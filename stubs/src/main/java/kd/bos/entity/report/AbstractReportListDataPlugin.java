/*
 * Stand-in for the host platform's API (kd.bos.entity.report): the base of a report's list-data
 * plug-in, which the host drives (see ReportHost).
 */
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {

    private volatile Integer progress;

    /** The batches to ask query for, or null to ask once. */
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        return null;
    }

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable;

    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        return columns;
    }

    /** The progress last set, null when none was. */
    public Integer getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
