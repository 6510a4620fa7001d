/*
 * Resolves a report's type record to its query and permission entities, loads display schemes, and
 * turns query entity field names into display-named nodes. The constructor reads the report type
 * once and caches the query entity's field map, which getFieldAliasAtt then reads.
 */
package kd.swc.hsas.business.salaryrpt;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hsbp.business.report.RptShowNodeVo;
import kd.swc.hsbp.business.report.RptTypeVo;

/**
 * 报表服务：报表类型、展示方案及报表字段信息
 *
 */
public class SalaryRptService {

    /**
     * Filled once in the constructor and only read afterwards, so an instance reflects the query
     * entity's fields as they were at construction.
     */
    private final Map<String, DynamicProperty> fieldPropMap;

    /**
     * @param reportEntityCode 报表标识，按其报表类型的查询实体取字段信息
     */
    public SalaryRptService(String reportEntityCode) {
        // A hsas_rpttype record whose number equals the report code must exist, because its first
        // row is read without a check.
        String queryEntityCode = getRptTypeVo(null, reportEntityCode).getQueryEntityNum();
        this.fieldPropMap = RptQueryEntityHelper.getQueryEntityDynPropMap(queryEntityCode);
    }

    /**
     * 报表类型：报表的查询实体和权限实体
     */
    public static RptTypeVo getRptTypeVo(String pageId, String formId) {
        DynamicObject[] rptTypes = BusinessDataServiceHelper.load("hsas_rpttype", "number,queryentity,permentity",
                new QFilter[] {new QFilter("number", "=", formId)});
        RptTypeVo rptTypeVo = new RptTypeVo();
        // If several records share the number, only the first loaded row is used.
        rptTypeVo.setQueryEntityNum(rptTypes[0].getString("queryentity"));
        rptTypeVo.setPermEntityNum(rptTypes[0].getString("permentity"));
        return rptTypeVo;
    }

    /**
     * @return 展示方案及其分录，不存在时为null
     */
    public static DynamicObject queryRptDisplaySchemeObj(long reportSchemeId) {
        return BusinessDataServiceHelper.loadSingle(reportSchemeId, "hsas_rptdisplayscheme");
    }

    /**
     * @return 以查询实体字段名称命名的节点，字段不存在时为null
     */
    public RptShowNodeVo getFieldAliasAtt(String fieldAlias) {
        DynamicProperty property = fieldPropMap.get(fieldAlias);
        // The node caption is the property's display name as a string. An alias that is not a
        // field of the query entity returns null instead of throwing.
        return property == null ? null : new RptShowNodeVo(property.getDisplayName().toString());
    }
}
