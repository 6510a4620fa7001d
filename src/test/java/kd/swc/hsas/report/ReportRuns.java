package kd.swc.hsas.report;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.report.ReportHost;
import kd.bos.entity.report.ReportQueryParam;

/**
 * Runs a report through the stand-in host, as the platform does, and reads its rows as text.
 */
public final class ReportRuns {

    public static final String DETAIL = "kd.swc.hsas.report.web.SalaryDetailQueryRpt";
    public static final String SUM = "kd.swc.hsas.report.web.SalarySumQueryRpt";

    private ReportRuns() {
    }

    /** Loads example/NAME.json into the stand-in store and returns its query param. */
    public static ReportQueryParam example(String name) {
        return ReportHost.load("example/" + name + ".json");
    }

    /** Each row's values of the fields, space-separated, null as "-". */
    public static List<String> lines(ReportHost.Result result, String... fields) {
        return result.rows().stream().map(row -> Arrays.stream(fields).map(field -> {
            Object value = row.get(field);
            return value == null ? "-" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }).collect(Collectors.joining(" "))).collect(Collectors.toList());
    }
}
