/*
 * Runs the sum salary report through ReportHost on the bundled example and compares the chosen
 * fields of each row. Group rows carry rowtype 1 and are followed by one total row per currency
 * with rowtype 3. One test adds the extempnumber custom parameter, which EmpNumberQueryExtPlugin
 * turns into an empnumber filter. Another calls queryBatchBy, query and getColumns on one plugin
 * directly, checking progress and that the plugin can be queried again.
 */
package kd.swc.hsas.report.web;

import static kd.swc.hsas.report.ReportRuns.SUM;
import static kd.swc.hsas.report.ReportRuns.example;
import static kd.swc.hsas.report.ReportRuns.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.entity.report.ReportHost;
import kd.bos.entity.report.ReportQueryParam;

class SalarySumQueryRptTest {

	private static final String[] FIELDS = {"seq", "hsas_empposorgrelhr.adminorg", "hsas_calpayrolltask.payrolldate",
			"calstatus", "hsas_calpayrolltask.payrollgroupv.currency", "personnum", "itemsalary_1001", "itemfetch_2001", "rowtype"};

	/**
	 * E004's two groups, one per currency, and since nothing else passes the filter, the totals
	 * equal them.
	 */
	private static final List<String> E004 = List.of("1 102 2026-01-31 2 1 1 7000.00 21 1", "2 102 2026-01-31 2 2 1 300.00 21 1",
			"总计 - - - 1 1 7000.00 21 3", "总计 - - - 2 1 300.00 21 3");

	@Test
	void groupsAreSummedWithDistinctPersonsInSchemeOrderAndATotalPerCurrency() throws Throwable {
		// Currency 1 totals 8000.00 + 9500.50 + 6600.00 + 8000.00 + 9500.50 + 7000.00 = 48601.00
		// and currency 2 totals 1200.00 + 1500.00 = 2700.00; group 7 counts two persons.
		assertEquals(List.of("1 101 2026-02-28 2 1 1 8000.00 20 1", "2 101 2026-02-28 3 1 1 9500.50 0 1",
				"3 101 2026-02-28 1 1 1 6600.00 18 1", "4 101 2026-01-31 2 1 1 8000.00 21.5 1",
				"5 101 2026-01-31 3 1 1 9500.50 22 1", "6 102 2026-02-28 2 2 1 1200.00 20 1",
				"7 102 2026-01-31 2 2 2 1500.00 42.5 1", "8 102 2026-01-31 2 1 1 7000.00 21 1",
				"总计 - - - 1 5 48601.00 102.5 3", "总计 - - - 2 5 2700.00 62.5 3"),
				lines(ReportHost.run(SUM, example("sum")), FIELDS));
	}

	@Test
	void aRegisteredExtensionsFilterNarrowsTheRows() throws Throwable {
		ReportQueryParam param = example("sum");
		param.getCustomParam().put("extempnumber", "E004");
		assertEquals(E004, lines(ReportHost.run(SUM, param), FIELDS));
	}

	@Test
	void progressStopsAt99UntilTheColumnsAreAskedForAndASecondQueryOnTheSamePluginLoadsItsOwnRows() throws Throwable {
		ReportQueryParam param = example("sum");
		SalarySumQueryRpt plugin = new SalarySumQueryRpt();
		plugin.queryBatchBy(param);
		plugin.query(param, null);
		assertEquals(99, plugin.getProgress());
		plugin.getColumns(new ArrayList<>());
		assertEquals(100, plugin.getProgress());

		// The same plugin is given a new filter and queried again; its rows must reflect only this
		// second query.
		param.getCustomParam().put("extempnumber", "E004");
		plugin.queryBatchBy(param);
		List<Row> rows = new ArrayList<>();
		plugin.query(param, null).forEach(rows::add);
		assertEquals(E004, lines(new ReportHost.Result(List.of(), rows, null), FIELDS));
	}
}
