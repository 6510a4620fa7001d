/*
 * Stand-in for the host platform's API (kd.sdk.swc.hsas.common.events.salaryrpt): what a summary
 * report query extension gets: the query param and the live filter list.
 */
package kd.sdk.swc.hsas.common.events.salaryrpt;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

public class SalaryRptQueryParamEvent {

    private final ReportQueryParam queryParam;
    private final List<QFilter> filters;

    public SalaryRptQueryParamEvent(ReportQueryParam queryParam, List<QFilter> filters) {
        this.queryParam = queryParam;
        this.filters = filters;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
