/*
 * Appends three more filter conditions to the parent handler's filter list, and after the columns
 * are finalized sets two payroll date columns to text.
 */
package kd.swc.hsas.report.impl;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptQueryParamHelper;

/**
 * 核算报表公共处理器
 *
 */
public abstract class SalaryRptParamCommonHandler extends SalarySchemeRptParamHandler {

    /**
     * After the parent's conditions, adds attachadminorg (restricting adminorg), adminorg
     * (restricting hsas_empposorgrelhr.adminorg) and the period condition; a null helper result
     * adds nothing.
     */
    @Override
    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        List<QFilter> filterList = super.parseFilters(filterInfo, salaryQueryInfo);
        // 薪酬组织条件   
        QFilter qFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "attachadminorg",
            "adminorg");
        if (qFilter != null) {
            filterList.add(qFilter);
        }
        // 行政组织条件
        qFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "adminorg", 
                "hsas_empposorgrelhr.adminorg");
        if (qFilter != null) {
            filterList.add(qFilter);
        }
        // 核算期间条件
        qFilter = SalaryRptQueryParamHelper.buildTimeFilter(filterInfo);
        if (qFilter != null) {
            filterList.add(qFilter);
        }
        return filterList;
    }

    /**
     * Runs the parent first, so anything the parent derives from data types during that call still
     * sees the two date columns' original type. Iterating the list assumes it is not null.
     */
    @Override
    protected void afterSetColumnInfoList(SalaryRptQueryInfo salRptQueryInfo) {
        super.afterSetColumnInfoList(salRptQueryInfo);
        // 转换日期格式字段
        List<SalaryRptColumnInfo> columnInfoList = salRptQueryInfo.getSalaryRptColumnInfoList();
        for (SalaryRptColumnInfo columnInfo : columnInfoList) {
            String fieldCode = columnInfo.getFieldCode();
            if (fieldCode.equals("hsas_calpayrolltask.payrolldate")
                    || fieldCode.equals("hsas_salaryfile.startpaydate")) {
                columnInfo.setDataType("text");
            }
        }
    }
    
}
