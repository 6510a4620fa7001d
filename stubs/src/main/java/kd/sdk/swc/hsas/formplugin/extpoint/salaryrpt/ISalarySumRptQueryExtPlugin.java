/*
 * Stand-in for the host platform's API (kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt): the
 * extension point that adds filters to the summary report's query.
 */
package kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt;

import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEvent;

public interface ISalarySumRptQueryExtPlugin {

    void addExtFilter(SalaryRptQueryParamEvent event);
}
