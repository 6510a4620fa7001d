package kd.swc.hsas.report.web;

import kd.bos.orm.query.QFilter;
import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEvent;
import kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalarySumRptQueryExtPlugin;

/**
 * A registered summary report query extension: keeps the employee named by the custom parameter
 * "extempnumber", when there is one.
 */
public class EmpNumberQueryExtPlugin implements ISalarySumRptQueryExtPlugin {

	@Override
	public void addExtFilter(SalaryRptQueryParamEvent event) {
		Object empNumber = event.getQueryParam().getCustomParam().get("extempnumber");
		if (empNumber != null) {
			event.getFilters().add(new QFilter("empnumber", "=", empNumber));
		}
	}
}
