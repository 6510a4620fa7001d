/*
 * Turns filter panel values into query filters for the payroll report. A shared routine builds id
 * "in" filters for single or multi-select items. The organisation filter adds a match-nothing case
 * for users who are not super users. The period filter combines optional start and end bounds on
 * the payroll date.
 */
package kd.swc.hsas.report.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * 报表过滤条件构造帮助类：各方法在对应过滤项为空时返回null
 *
 */
public class SalaryRptQueryParamHelper {

    /**
     * Both bounds of the period filter apply to this payroll date path.
     */
    private static final String FIELD_PAYROLLDATE = "hsas_calpayrolltask.payrolldate";

    /**
     * 核算组织条件。未选择组织时，超级管理员不限制，其他用户查不到任何数据
     */
    public static QFilter buildOrgFilter(FilterInfo filterInfo, SalaryRptQueryInfo queryInfo, boolean isSuperUser) {
        QFilter qFilter = buildBaseDataIdFilter(filterInfo, "org", "org");
        if (qFilter != null || isSuperUser) {
            return qFilter;
        }
        // An "in" filter over an empty list matches no rows, so a non-super user who picked no
        // organisation gets no data.
        return new QFilter("org", "in", new ArrayList<>(0));
    }

    /**
     * 过滤项所选的值（一个或多个）构造 field in 条件
     */
    public static QFilter buildBaseDataIdFilter(FilterInfo filterInfo, String filterKey, String field) {
        Object value = filterInfo.getValue(filterKey);
        List<Object> ids = new ArrayList<>();
        // A Collection contributes every element, so a currency selection of [1] gives an "in [1]"
        // filter. A single non-empty value becomes a one-element list, and null or an empty string
        // gives null.
        if (value instanceof Collection) {
            ids.addAll((Collection<?>) value);
        } else if (value != null && !StringUtils.isEmpty(value.toString())) {
            ids.add(value);
        }
        return ids.isEmpty() ? null : new QFilter(field, "in", ids);
    }

    public static QFilter buildLaborRelTypeFilter(FilterInfo filterInfo) {
        return buildBaseDataIdFilter(filterInfo, "laborreltype", "laborreltype");
    }

    public static QFilter buildCurrencyFilter(FilterInfo filterInfo) {
        // The panel key and the filtered field differ here: the currency item filters the payroll
        // group's currency.
        return buildBaseDataIdFilter(filterInfo, "currency", "hsas_calpayrolltask.payrollgroupv.currency");
    }

    public static QFilter buildCalStatusFilter(FilterInfo filterInfo) {
        return buildBaseDataIdFilter(filterInfo, "calstatus", "calstatus");
    }

    public static QFilter buildOnholdStatusFilter(FilterInfo filterInfo) {
        return buildBaseDataIdFilter(filterInfo, "onholdstatus", "onholdstatus");
    }

    /**
     * 核算期间条件：开始日期、结束日期可只填一个
     */
    public static QFilter buildTimeFilter(FilterInfo filterInfo) {
        String startDate = filterInfo.getString("startdate");
        String endDate = filterInfo.getString("enddate");
        QFilter qFilter = StringUtils.isEmpty(startDate) ? null : new QFilter(FIELD_PAYROLLDATE, ">=", startDate);
        if (!StringUtils.isEmpty(endDate)) {
            QFilter endFilter = new QFilter(FIELD_PAYROLLDATE, "<=", endDate);
            // When both dates are given, the two bounds are joined with "and". The dates go into
            // the filter as the panel's strings.
            qFilter = qFilter == null ? endFilter : qFilter.and(endFilter);
        }
        return qFilter;
    }
}
