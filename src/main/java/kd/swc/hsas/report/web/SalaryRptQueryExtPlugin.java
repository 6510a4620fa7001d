/*
 * Default summary report query extension that leaves the event unchanged and adds no filter.
 */
package kd.swc.hsas.report.web;

import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEvent;
import kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalarySumRptQueryExtPlugin;

/**
 * 汇总报表查询过滤扩展点的默认实现，不添加过滤条件
 *
 */
public class SalaryRptQueryExtPlugin implements ISalarySumRptQueryExtPlugin {

	/**
	 * The event is left as received, so only the report's own filters apply.
	 */
	@Override
	public void addExtFilter(SalaryRptQueryParamEvent event) {
		// do nothing
	}
}
