/*
 * Builds the salary summary report from the inherited prepared data set. Rows are grouped by the
 * query info's group fields with each sum field totalled, and the inherited helpers add the person
 * count and sequence numbers. Each row is tagged with rowtype 1, sorted by the configured order
 * and selected in row-meta field order. When totals are shown, one total row per currency is
 * appended with rowtype 3, the distinct person count over the whole person data set, null group
 * fields and a translated label in the sequence column. The query info comes from
 * SalarySumRptParamHandler.
 */
package kd.swc.hsas.report.web;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.impl.SalarySumRptParamHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Uses the query info set by the base plugin for group, sum, order and row-meta fields.
 */
public class SalarySumQueryRpt extends SalaryAsyncSumAbstractPlugin {
	
	private static final Log log = LogFactory.getLog(SalarySumQueryRpt.class);
	

	@Override
	protected DataSet buildResultData() {
		log.info("SalarySumQueryRpt buildResultData start");
		
		DataSet sumDataSet = null;
		DataSet totalDataSet = null;
		try {
			timeLog.logStart("SalarySumQueryRpt buildSumDataSet");
			// Works on a copy so the inherited prepared data set is not consumed here.
			sumDataSet = buildSumDataSet(preDataSet.copy());
			timeLog.logEnd("SalarySumQueryRpt buildSumDataSet");
			
			timeLog.logStart("SalarySumQueryRpt buildResultData");
			// When totals are off, only detail rows are returned.
			if (isShowTotal) {
				// 构建合计行. Grouped on a copy, so sumDataSet stays usable for the union.
				totalDataSet = buildTotalDataSet(sumDataSet.copy());
				// Total rows follow detail rows. Both sets are selected in row-meta field order so
				// the union lines up. Copies are joined because both sets are closed in finally.
				return sumDataSet.copy().union(totalDataSet.copy());
			} 
			
			// A copy is returned because sumDataSet itself is closed in the finally block below.
			return sumDataSet.copy();
		} finally {
			// Closing the working sets is safe because only copies leave this method.
			if (sumDataSet != null) {
				sumDataSet.close();
			}
			if (totalDataSet != null) {
				totalDataSet.close();
			}
			timeLog.logEnd("SalarySumQueryRpt buildResultData");
			log.info("SalarySumQueryRpt buildResultData end");
		}
	}

	/**
	 * 构建合计行
	 * @param dataSet 汇总数据集合
	 * @return 合计行数据集合
	 */
	private DataSet buildTotalDataSet(DataSet dataSet) {
		// 按币别合计
		GroupbyDataSet groupByDataSet = dataSet.groupBy(new String[] {"hsas_calpayrolltask.payrollgroupv.currency"});
		
		// 汇总字段合计
		for (String sumField : queryInfo.getSumFieldCodes()) {
			// Each sum field is totalled per currency under its own name, so two currencies give
			// two total rows.
			groupByDataSet = groupByDataSet.sum(sumField, sumField);
		}
		
		DataSet totalDataSet = groupByDataSet.finish();
		// 设置合计人数
		int totalPersonCount = buildTotalPersonCount(personDataSet);
		
		// The count comes from the person data set, not the grouped rows, so a person in several
		// groups counts once; every total row carries the same number, added as a literal
		// expression such as "42".
		totalDataSet = totalDataSet.addField(String.valueOf(totalPersonCount), FIELD_PERSONNUM);
		// 标识合计行
		totalDataSet = totalDataSet.addField("3", "rowtype");
		// 分组字段空置
		for (String groupByField : queryInfo.getGroupByFields()) {
			// Currency stays as the grouping key; the other group fields are added as null so the
			// total rows carry the same fields as detail rows for the select and union.
			if ("hsas_calpayrolltask.payrollgroupv.currency".equals(groupByField)) {
				continue;
			}
			totalDataSet = totalDataSet.addNullField(groupByField);
		}
		
        // The label is wrapped in single quotes so addField treats it as a string literal rather
        // than a field name.
        String title = "'" .concat( ResManager.loadKDString("总计", "SalarySumQueryRpt_1", "swc-hsas-report", new Object[0])) .concat("'");
		totalDataSet = totalDataSet.addField(title, FIELD_SEQ);
		
		// 顺序调整
		totalDataSet = totalDataSet.select(queryInfo.getRowMeta().getFieldNames());
		
		return totalDataSet;
	}

	/**
	 * 合计人数
	 * @param dataSet 原始数据集合
	 * @return 去重后的人数
	 */
	private int buildTotalPersonCount(DataSet dataSet) {
		// The copy is closed in finally, leaving the caller's person data set open and usable.
		DataSet copyDataSet = dataSet.copy();
		// A null group-by puts all rows in one group, so the result has a single row holding the
		// distinct count of FIELD_PERSON.
		GroupbyDataSet groupByDataSet = copyDataSet.groupBy(null);
		groupByDataSet = groupByDataSet.countDistinct(new String[] {FIELD_PERSON}, FIELD_PERSONNUM);
		try (DataSet countDataSet = groupByDataSet.finish()) {
			return countDataSet.next().getInteger(FIELD_PERSONNUM);
		} finally {
			copyDataSet.close();
		}
	}
	
	private DataSet buildSumDataSet(DataSet dataSet) {
		
		timeLog.logStart("SalarySumQueryRpt buildSumDataSet 1");
		
		// 数据合计
		GroupbyDataSet groupByDataSet = dataSet.groupBy(queryInfo.getGroupByFields().toArray(new String[0]));
		for (String sumField : queryInfo.getSumFieldCodes()) {
			groupByDataSet = groupByDataSet.sum(sumField, sumField);
		}
		DataSet sumDataSet = groupByDataSet.finish();
		
		timeLog.logEnd("SalarySumQueryRpt buildSumDataSet 1");
		timeLog.logStart("SalarySumQueryRpt buildSumDataSet 2");
		// 合计人数
		sumDataSet = addPersonNumField(sumDataSet);
		timeLog.logEnd("SalarySumQueryRpt buildSumDataSet 2");

		timeLog.logStart("SalarySumQueryRpt buildSumDataSet 3");
		// 标识明细行
		sumDataSet = sumDataSet.addField("1", "rowtype");
		
		// 排序
		if (!StringUtils.isEmpty(queryInfo.getOrderByStr())) {
			// The order string is split on commas, so "fieldA,fieldB" sorts by fieldA then fieldB;
			// sorting comes before numbering so sequence numbers follow the shown order.
			sumDataSet = sumDataSet.orderBy(queryInfo.getOrderByStr().split(","));
		}
		
		timeLog.logEnd("SalarySumQueryRpt buildSumDataSet 3");
		timeLog.logStart("SalarySumQueryRpt buildSumDataSet 4");
		// 添加序号
		sumDataSet = buildSeqDataSet(sumDataSet);
		timeLog.logEnd("SalarySumQueryRpt buildSumDataSet 4");
		// Step 5 selects the fields in row-meta order, the same order the total rows use, so the
		// union in buildResultData lines up.
		timeLog.logStart("SalarySumQueryRpt buildSumDataSet 5");
		// 顺序调整
		sumDataSet = sumDataSet.select(queryInfo.getRowMeta().getFieldNames());
		timeLog.logEnd("SalarySumQueryRpt buildSumDataSet 5");
		return sumDataSet;
	}

	@Override
	protected SalaryRptParamHandler getRptQueryParamHandler() {
		// A new handler for each batch query; it builds the query info with the group, sum and
		// order settings used above.
		return new SalarySumRptParamHandler();
	}
	
	
}
