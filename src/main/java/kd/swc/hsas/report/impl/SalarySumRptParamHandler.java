/*
 * Extends the common salary report parameters for the summary report in three ways. Before the
 * query filters are used, it passes them through a pluggable extension point. It marks the
 * person-count column so it is not read from the query. It puts a frozen sequence column in front
 * of all other columns.
 */
package kd.swc.hsas.report.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEvent;
import kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalarySumRptQueryExtPlugin;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.web.SalaryRptQueryExtPlugin;

/**
 * 通过报表方案生成的汇总报表参数构造类。
 *
 */
public class SalarySumRptParamHandler extends SalaryRptParamCommonHandler {

    @Override
    protected void addExtFilter(ReportQueryParam queryParam, List<QFilter> filters) {
        // The event wraps the live query parameter and filter list, so an extension can change the
        // filters that the caller goes on to use.
        SalaryRptQueryParamEvent paramEvent = new SalaryRptQueryParamEvent(queryParam, filters);
        // 提供查询过滤器拓展点，允许插件修改查询参数
        ISalarySumRptQueryExtPlugin rptQueryExtPlugin = new SalaryRptQueryExtPlugin();
        // The proxy is created from the default SalaryRptQueryExtPlugin together with the
        // extension point key for addExtFilter. The lambda returns null because no result of the
        // call is used.
        HRPluginProxy<ISalarySumRptQueryExtPlugin> hrPluginProxy = HRPlugInProxyFactory.create(rptQueryExtPlugin,
                ISalarySumRptQueryExtPlugin.class,
                "kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalarySumRptQueryExtPlugin#addExtFilter",
                null);
        hrPluginProxy.callReplaceIfPresent(proxy -> {
            proxy.addExtFilter(paramEvent);
            return null;
        });
    }

    @Override
    protected void afterCreateColumnInfo(SalaryRptColumnInfo columnInfo, DynamicObject schemeEntry) {
        // The person count is not a summed query field. It is filled later from a distinct count
        // of persons per group, which is why the tip warns that the total row can be smaller than
        // the sum of the group rows.
        if (columnInfo.getFieldCode().equals("personnum")) {
            // 人数不能直接求和，需按人员去重计算
            columnInfo.setQuery(false);
            columnInfo.setTip(ResManager.loadKDString("总计行和每个汇总行都不会重复计算相同的计薪人员，导致总计行人数可能小于其他所有行人数之和。",
                    "SalarySumRptParamHandler_1", "swc-hsas-report", new Object[0]));
        }
    }

    @Override
    protected List<SalaryRptColumnInfo> addCustomColumnInfos(List<SalaryRptColumnInfo> columnInfos) {
        // The parent's custom columns are added first, so inserting at index 0 afterwards keeps
        // the sequence column leftmost.
        super.addCustomColumnInfos(columnInfos);

        String seqCaption = ResManager.loadKDString("序号", "SalarySumRptParamHandler_0", "swc-hsas-report", new Object[0]);
        // The column is keyed "seq", matching the field that the summary plugin's buildSeqDataSet
        // produces. Its width is 60 and its type is text.
        SalaryRptColumnInfo seqCol = new SalaryRptColumnInfo("seq", seqCaption, 60, "text", false, false);
        seqCol.setFreeze(true);

        columnInfos.add(0, seqCol);

        return columnInfos;
    }
}
