/*
 * Adjusts the shared handler's columns and sort order for the detail report. It adds hidden person
 * columns that the scheme lacks and puts a frozen sequence column first. Unless the sum type is
 * "no subtotal", it also makes person and currency the leading sort keys.
 */
package kd.swc.hsas.report.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

/**
 * 通过报表方案生成的明细报表参数构造类。
 *
 */
public class SalaryDetailRptParamHandler extends SalaryRptParamCommonHandler {

    private static final String FIELD_CURRENCY = "hsas_calpayrolltask.payrollgroupv.currency";

    /**
     * 明细报表按人员小计、计人数、取姓名时用到的字段，方案未配置时作为隐藏的查询列补充
     */
    private static final String[] PERSON_FIELDS = {"empnumber", "name", "filenumber", "hsas_employee.id"};

    @Override
    protected List<SalaryRptColumnInfo> addCustomColumnInfos(List<SalaryRptColumnInfo> columnInfos) {
        // The superclass additions run first, so the duplicate check below also sees any columns
        // they added.
        super.addCustomColumnInfos(columnInfos);

        Set<String> fieldCodes = columnInfos.stream().map(SalaryRptColumnInfo::getFieldCode).collect(Collectors.toSet());
        for (String fieldCode : PERSON_FIELDS) {
            if (!fieldCodes.contains(fieldCode)) {
                // These columns are queried and hidden, and buildColumn false keeps them out of
                // the report columns.
                SalaryRptColumnInfo queryCol = new SalaryRptColumnInfo(fieldCode, fieldCode, 120, "text", true, true);
                queryCol.setBuildColumn(false);
                columnInfos.add(queryCol);
            }
        }

        String seqCaption = ResManager.loadKDString("序号", "SalaryDetailRptParamHandler_0", "swc-hsas-report", new Object[0]);
        SalaryRptColumnInfo seqCol = new SalaryRptColumnInfo("seq", seqCaption, 60, "text", false, false);
        seqCol.setFreeze(true);
        // Inserting at index 0 after every other addition makes seq the first leaf column. It is
        // displayed but, with query false, not fetched.
        columnInfos.add(0, seqCol);
        return columnInfos;
    }

    /**
     * 除无小计外，先按工号、币别排序，再按方案的其他排序字段，使同一人员的数据相邻，分批和小计不会拆开同一人员
     */
    @Override
    protected Map<String, String> addCustomOrderByField(SalaryRptQueryInfo salRptQueryInfo, Map<String, String> orderByFieldMap) {
        if ("1".equals(salRptQueryInfo.getSumTypeSign())) {
            return orderByFieldMap;
        }
        Map<String, String> personOrderByFieldMap = new LinkedHashMap<>(orderByFieldMap.size() + 2);
        // A direction the scheme already gives these fields is kept, so empnumber DESC stays DESC,
        // and missing ones default to ASC.
        personOrderByFieldMap.put("empnumber", orderByFieldMap.getOrDefault("empnumber", "ASC"));
        personOrderByFieldMap.put(FIELD_CURRENCY, orderByFieldMap.getOrDefault(FIELD_CURRENCY, "ASC"));
        // putIfAbsent appends the scheme's other fields in their order and skips the two already
        // placed. A scheme of adminorg ASC, payrolldate DESC gives empnumber ASC, currency ASC,
        // adminorg ASC, payrolldate DESC.
        orderByFieldMap.forEach(personOrderByFieldMap::putIfAbsent);
        return personOrderByFieldMap;
    }
}
