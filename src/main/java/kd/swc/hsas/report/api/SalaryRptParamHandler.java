/*
 * Contract for turning a report query param's filter panel and display scheme into query
 * information.
 */
package kd.swc.hsas.report.api;

import kd.bos.entity.report.ReportQueryParam;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

/**
 * 报表查询参数处理器：把报表的过滤面板和展示方案转换为查询信息
 *
 */
public interface SalaryRptParamHandler {

    SalaryRptQueryInfo handleRptQueryParam(ReportQueryParam queryParam);
}
