/*
 * Stand-in for the host platform's API (kd.bos.entity.report): a decimal report column.
 */
package kd.bos.entity.report;

public class DecimalReportColumn extends ReportColumn {
}
