/*
 * Runs the detail salary report through ReportHost and checks its rows, rendered as space-joined
 * field values, against expected lines. The first test uses the bundled example and switches the
 * sumtypesign filter between its three modes. Two tests generate their own input with persons,
 * write it to a temporary JSON file and load it: one runs the whole report, the other drives the
 * plugin batch by batch. The last test removes a required parameter or names an unknown scheme and
 * checks the exact KDBizException message.
 */
package kd.swc.hsas.report.web;

import static kd.swc.hsas.report.ReportRuns.DETAIL;
import static kd.swc.hsas.report.ReportRuns.example;
import static kd.swc.hsas.report.ReportRuns.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.entity.report.ReportHost;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;

class SalaryDetailQueryRptTest {

	/**
	 * Starts from the bundled detail example each call, so the three modes read the same data;
	 * only the sumtypesign filter differs.
	 */
	private static List<String> run(String sumTypeSign) throws Throwable {
		ReportQueryParam param = example("detail");
		param.getFilter().addFilterItem("sumtypesign", sumTypeSign);
		return lines(ReportHost.run(DETAIL, param), "seq", "empnumber", "hsas_calpayrolltask.payrollgroupv.currency",
				"itemsalary_1001", "itemfetch_2001");
	}

	@Test
	void sumTypeSignsGiveSubtotalsOnlyDetailsOnlyOrEachPersonsDetailsThenSubtotal() throws Throwable {
		// The total row is identical in every mode: 16000.00 + 19001.00 + 2400.00 + 7000.00 +
		// 300.00 + 6600.00 = 51301.00, and 41.5 + 22 + 41.5 + 21 + 21 + 18 = 165.0.
		String total = "总计 5人次 2 51301.00 165.0";
		// Mode "0" gives subtotals only; E004 gets two, one for currency 1 and one for currency 2,
		// so a subtotal is kept per person and currency.
		assertEquals(List.of("小计 E001 1 16000.00 41.5", "小计 E002 1 19001.00 22", "小计 E003 2 2400.00 41.5",
				"小计 E004 1 7000.00 21", "小计 E004 2 300.00 21", "小计 E005 1 6600.00 18", total), run("0"));
		// Mode "1" gives detail rows and the total; row 3 has no fetch value ("-"), yet E002's
		// subtotal in the other modes still shows 22 from row 4 alone.
		assertEquals(List.of("1 E001 1 8000.00 20", "2 E001 1 8000.00 21.5", "3 E002 1 9500.50 -", "4 E002 1 9500.50 22",
				"5 E003 2 1200.00 20", "6 E003 2 1200.00 21.5", "7 E004 1 7000.00 21", "8 E004 2 300.00 21",
				"9 E005 1 6600.00 18", total), run("1"));
		// Mode "2" puts each person-and-currency group's detail rows before its own subtotal.
		assertEquals(List.of("1 E001 1 8000.00 20", "2 E001 1 8000.00 21.5", "小计 E001 1 16000.00 41.5",
				"3 E002 1 9500.50 -", "4 E002 1 9500.50 22", "小计 E002 1 19001.00 22",
				"5 E003 2 1200.00 20", "6 E003 2 1200.00 21.5", "小计 E003 2 2400.00 41.5",
				"7 E004 1 7000.00 21", "小计 E004 1 7000.00 21", "8 E004 2 300.00 21", "小计 E004 2 300.00 21",
				"9 E005 1 6600.00 18", "小计 E005 1 6600.00 18", total), run("2"));
	}

	/**
	 * Loads count persons over the example, rowsOf(person) rows each, item 1001 of a row valued by
	 * its id; expected gets each row as "seq empnumber item", then the person's subtotal.
	 */
	private static ReportQueryParam persons(Path dir, String pageId, int count, IntUnaryOperator rowsOf, List<String> expected) throws IOException {
		StringBuilder persons = new StringBuilder();
		StringBuilder results = new StringBuilder();
		// The id runs across all persons, so row ids and item values are 1..n and a person's
		// subtotal is the sum of its ids, e.g. person 1 with two rows: 1 + 2 = 3.
		int id = 0;
		for (int person = 1; person <= count; person++) {
			String empNumber = String.format("E%04d", person);
			int sum = 0;
			for (int k = 0; k < rowsOf.applyAsInt(person); k++) {
				id++;
				sum += id;
				// Rows after the first get a leading comma to form a JSON array; within a person
				// the payroll date falls by one a row (28, 27, 26).
				persons.append(String.format("%s{\"id\": %d, \"org\": 1, \"empnumber\": \"%s\", \"filenumber\": \"%s\", \"hsas_employee.id\": %d,"
						+ " \"hsas_calpayrolltask.payrollgroupv.currency\": 1, \"hsas_calpayrolltask.payrolldate\": \"2026-01-%02d\"}",
						id == 1 ? "" : ",", id, empNumber, empNumber, person, 28 - k));
				results.append(String.format("%s{\"calpersonid\": %d, \"itemtype\": \"itemsalary\", \"itemid\": 1001, \"calamountvalue\": %d}",
						id == 1 ? "" : ",", id, id));
				expected.add(id + " " + empNumber + " " + id);
			}
			expected.add("小计 " + empNumber + " " + sum);
		}
		Path input = dir.resolve(pageId + ".json");
		Files.writeString(input, "{\"data\": {\"hsas_salaryrptquery\": [" + persons + "], \"hsas_caltableentry\": [" + results + "]}}");

		ReportQueryParam param = example("detail");
		ReportHost.load(input.toString());
		param.getCustomParam().put("pageid", pageId);
		return param;
	}

	/**
	 * 1201 rows, two a person but three for the 500th: the first 1000 come synchronously in batches
	 * of 200, the rest from the background load, and the 500th person, cut at row 1000, stays whole.
	 */
	@Test
	void moreRowsThanQueryByBatchSizeComeOnceEachWithOneSubtotalPerPersonAndTheTotalLast(@TempDir Path dir) throws Throwable {
		List<String> expected = new ArrayList<>();
		// 599 persons with two rows plus one with three gives 1201 rows.
		ReportQueryParam param = persons(dir, "detail-batches", 600, person -> person == 500 ? 3 : 2, expected);
		// The total is 1 + 2 + … + 1201 = 1201 × 1202 / 2 = 721801.
		expected.add("总计 600人次 721801");
		assertEquals(expected, lines(ReportHost.run(DETAIL, param), "seq", "empnumber", "itemsalary_1001"));
	}

	/**
	 * Three rows a person: the batch passes 200 rows with the 67th person, and the 68th opens the
	 * next, the last, whose total row adds one employee number.
	 */
	@Test
	void aPersonWhoTakesABatchPastItsSizeClosesIt(@TempDir Path dir) throws Throwable {
		// 100 persons at three rows each make 300 rows.
		ReportQueryParam param = persons(dir, "detail-overfull", 100, person -> 3, new ArrayList<>());
		SalaryDetailQueryRpt plugin = new SalaryDetailQueryRpt();
		plugin.queryBatchBy(param);
		List<Integer> personsPerBatch = new ArrayList<>();
		// Queries three batch indexes on one plugin after queryBatchBy, the third past the data.
		for (int batchIndex = 0; batchIndex < 3; batchIndex++) {
			param.byBatchInfo().setCurrentBatchIndex(batchIndex);
			personsPerBatch.add(plugin.query(param, null).count("empnumber", true));
		}
		// 67 persons reach 201 rows in batch 0; batch 1 holds the other 33 plus the total row's
		// employee number, 34; batch 2 is empty.
		assertEquals(List.of(67, 34, 0), personsPerBatch);
	}

	/**
	 * Applies one change to a valid example and expects the run to throw KDBizException with
	 * exactly that message.
	 */
	private static void assertStops(String message, Consumer<ReportQueryParam> change) {
		ReportQueryParam param = example("detail");
		change.accept(param);
		assertEquals(message, assertThrows(KDBizException.class, () -> ReportHost.run(DETAIL, param)).getMessage());
	}

	@Test
	void missingPageIdOrFormIdOrUnknownSchemeStopsWithItsMessage() {
		assertStops("SalaryDetailQueryRpt initSalaryReportQueryInfo : pageId can not null.",
				param -> param.getCustomParam().remove("pageid"));
		assertStops("SalaryDetailQueryRpt initSalaryReportQueryInfo : formId can not null.",
				param -> param.getCustomParam().remove("formid"));
		// The example has no display scheme 99.
		assertStops("reportScheme(99) is not exist. ", param -> param.getFilter().addFilterItem("displayscheme", 99L));
	}
}
