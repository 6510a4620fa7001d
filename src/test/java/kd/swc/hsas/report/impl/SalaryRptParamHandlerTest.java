/*
 * Runs the detail and summary reports through ReportHost on the example data. It checks the
 * columns, filtering, sort order and item values that the parameter handlers produce. Two helpers
 * find a column inside nested column groups and list a combo column's captions.
 */
package kd.swc.hsas.report.impl;

import static kd.swc.hsas.report.ReportRuns.DETAIL;
import static kd.swc.hsas.report.ReportRuns.SUM;
import static kd.swc.hsas.report.ReportRuns.example;
import static kd.swc.hsas.report.ReportRuns.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportHost;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

class SalaryRptParamHandlerTest {

    /**
     * Searches depth first through column groups and returns the first leaf whose field key
     * matches, or null if none matches.
     */
    private static ReportColumn column(List<AbstractReportColumn> columns, String fieldKey) {
        for (AbstractReportColumn column : columns) {
            ReportColumn found = column instanceof ReportColumnGroup
                    ? column(((ReportColumnGroup) column).getChildren(), fieldKey)
                    : fieldKey.equals(column.getFieldKey()) ? (ReportColumn) column : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String comboCaptions(ReportColumn column) {
        // Throws ClassCastException if the column is not a combo column.
        return ((ComboReportColumn) column).getComboItems().stream().map(item -> item.getName().toString())
                .collect(Collectors.joining(","));
    }

    /**
     * Expects the seq caption first and item captions prefixed by their parent header. It also
     * checks the formats: the amount item's currency field, the scales of the salary and fetch
     * items, and the combo captions.
     */
    @Test
    void columnsTakeCaptionsFromSchemeItemsAndQueryEntityUnderTheirHeadersWithFormats() throws Throwable {
        ReportHost.Result detail = ReportHost.run(DETAIL, example("detail"));
        assertEquals(List.of("序号", "工号", "姓名", "行政组织", "薪资所属期间", "核算状态", "是否主任职", "应发/基本工资", "应发/绩效系数",
                "出勤天数(取数)"), detail.leafColumns().stream().map(leaf -> leaf[0]).collect(Collectors.toList()));
        List<AbstractReportColumn> columns = detail.columns();
        assertTrue(column(columns, "seq").isFreeze());
        assertEquals("hsas_calpayrolltask.payrollgroupv.currency", column(columns, "itemsalary_1001").getCurrencyField());
        assertEquals(3, column(columns, "itemsalary_1002").getScale());
        assertEquals(10, column(columns, "itemfetch_2001").getScale());
        assertEquals("待核算,已核算,已审核", comboCaptions(column(columns, "calstatus")));
        assertEquals("是,是,否,否", comboCaptions(column(columns, "hsas_empposorgrelhr.isprimary")));
        assertEquals("text", column(columns, "hsas_calpayrolltask.payrolldate").getFieldType());
        ReportColumn currency = column(columns, "hsas_calpayrolltask.payrollgroupv.currency");
        assertEquals("currency", currency.getFieldType());
        // Currency is still found as a column, but hidden and with field type currency.
        assertTrue(currency.isHide());

        ReportColumn personNum = column(ReportHost.run(SUM, example("sum")).columns(), "personnum");
        // The summary report's personnum column must carry a tip saying the same person is not
        // counted twice in the total or in any summary row.
        assertTrue(personNum.getCtlTips().getContent().toString().startsWith("总计行和每个汇总行都不会重复计算相同的计薪人员"));
    }

    private static List<String> detailRows(ReportQueryParam param) throws Throwable {
        // Sum type 1 means no subtotal, so only detail rows and the total line remain, each read
        // as employee number and payroll date.
        param.getFilter().addFilterItem("sumtypesign", "1");
        return lines(ReportHost.run(DETAIL, param), "empnumber", "hsas_calpayrolltask.payrolldate");
    }

    /**
     * Currency, onhold status, start date and the common filter all apply, and E002 is excluded.
     */
    @Test
    void openWay1NarrowsByEveryFilterItemAndTheCommonFilter() throws Throwable {
        ReportQueryParam param = example("detail");
        FilterInfo filter = param.getFilter();
        filter.addFilterItem("currency", List.of(1L));
        filter.addFilterItem("onholdstatus", "0");
        filter.addFilterItem("startdate", "2026-02-01");
        filter.getCommFilter().put("hsas_salaryrptquery", new QFilter("empnumber", "!=", "E002"));
        // Only one E001 row survives, followed by the total line whose count is 1.
        assertEquals(List.of("E001 2026-02-28", "1人次 -"), detailRows(param));
    }

    /**
     * Open way 2 ignores panel items and uses only the given QFilters, here empnumber in E001 and
     * E006.
     */
    @Test
    void openWay2TakesTheGivenQFiltersAndIgnoresTheFilterItems() throws Throwable {
        ReportQueryParam param = example("detail");
        param.getFilter().addFilterItem("openway", "2");
        param.getFilter().getQFilters().add(new QFilter("empnumber", "in", List.of("E001", "E006")));
        // Three rows are expected, with E001 appearing twice, and the total counts two people.
        assertEquals(List.of("E001 2026-02-28", "E001 2026-01-31", "E006 2026-01-31", "2人次 -"), detailRows(param));
    }

    /**
     * Calls the handler directly without running the report. Without sum type 1, person and
     * currency lead the sort; with it, only the scheme order remains.
     */
    @Test
    void schemeSortSlotsAndTypesOrderTheQueryAfterThePersonUnlessNoSubtotal() {
        ReportQueryParam param = example("sum");
        assertEquals("empnumber ASC,hsas_calpayrolltask.payrollgroupv.currency ASC,hsas_empposorgrelhr.adminorg ASC,"
                + "hsas_calpayrolltask.payrolldate DESC", new SalaryDetailRptParamHandler().handleRptQueryParam(param).getOrderByStr());
        param.getFilter().addFilterItem("sumtypesign", "1");
        assertEquals("hsas_empposorgrelhr.adminorg ASC,hsas_calpayrolltask.payrolldate DESC",
                new SalaryDetailRptParamHandler().handleRptQueryParam(param).getOrderByStr());
    }

    /**
     * Loads extra data with text and date items, then selects display scheme 3.
     */
    @Test
    void itemColumnsReadTheResultFieldOfTheirDataType() throws Throwable {
        ReportQueryParam param = example("detail");
        ReportHost.load("src/test/resources/text-date-items.json");
        param.getFilter().addFilterItem("displayscheme", 3L);
        param.getFilter().addFilterItem("sumtypesign", "1");
        // Items 1003 and 1004 must each come from the result field for their data type.
        assertEquals("E001 P5 2026-01-15",
                lines(ReportHost.run(DETAIL, param), "empnumber", "itemsalary_1003", "itemsalary_1004").get(0));
    }
}
