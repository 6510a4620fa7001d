/*
 * Builds report column definitions from a saved display scheme selected in the report filter.
 * parseReportScheme loads the scheme by the id in the "displayscheme" filter value and turns each
 * scheme entry into one SalaryRptColumnInfo via createColumnInfo. Each column then passes through
 * the afterCreateColumnInfo hook, which subclasses override to adjust single columns. Columns
 * whose field code starts with "item" are also marked as salary item columns, with the item type
 * and id parsed out of the code.
 */
package kd.swc.hsas.report.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.exception.KDBizException;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

/**
 * 通过报表展示方案生成报表列的参数构造类
 *
 */
public abstract class SalarySchemeRptParamHandler extends SalaryRptParamBaseHandler {

    @Override
    protected List<SalaryRptColumnInfo> buildColumnInfoList(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo) {
        // The query info is not used here; the columns come only from the scheme named in the
        // filter.
        return parseReportScheme(filterInfo);
    }

    /**
     * 解析报表方案，得到展示列对应的column信息
     *
     * @return 列信息列表，方案无分录时为null
     */
    protected List<SalaryRptColumnInfo> parseReportScheme(FilterInfo filterInfo) {
        // A missing or unknown scheme id does not return quietly: a lookup that yields null raises
        // KDBizException below.
        long reportSchemeId = filterInfo.getLong("displayscheme");
        DynamicObject reportScheme = SalaryRptService.queryRptDisplaySchemeObj(reportSchemeId);
        if (reportScheme == null) {
            throw new KDBizException("reportScheme(" + reportSchemeId + ") is not exist. ");
        }

        DynamicObjectCollection schemeEntries = reportScheme.getDynamicObjectCollection("entryentity");
        // An empty or absent entry collection returns null rather than an empty list, so callers
        // must handle null.
        if (CollectionUtils.isEmpty(schemeEntries)) {
            return null;
        }

        // Column order follows entry order, and the hook runs on each column before it is added,
        // so an override sees the fully populated column.
        List<SalaryRptColumnInfo> columnInfos = Lists.newArrayListWithCapacity(schemeEntries.size());
        for (DynamicObject schemeEntry : schemeEntries) {
            SalaryRptColumnInfo columnInfo = createColumnInfo(schemeEntry);
            afterCreateColumnInfo(columnInfo, schemeEntry);
            columnInfos.add(columnInfo);
        }

        return columnInfos;
    }

    private SalaryRptColumnInfo createColumnInfo(DynamicObject schemeEntry) {

        SalaryRptColumnInfo columnInfo = new SalaryRptColumnInfo();
        String fieldCode = schemeEntry.getString("fieldalias");
        columnInfo.setFieldCode(fieldCode);
        columnInfo.setCaption(schemeEntry.getString("displayname"));
        columnInfo.setFreeze(schemeEntry.getBoolean("freeze"));
        columnInfo.setColumnWidth(schemeEntry.getInt("columnwidth"));
        columnInfo.setAlignment(schemeEntry.getString("alignment"));
        columnInfo.setSort(schemeEntry.getInt("sort"));
        // Only the value 1 maps to "ASC"; 0 or any other stored value gives "DESC".
        columnInfo.setSortType(schemeEntry.getInt("sorttype") == 1 ? "ASC" : "DESC");
        columnInfo.setGroupBy(schemeEntry.getBoolean("isdimension"));
        columnInfo.setHide(schemeEntry.getBoolean("ishide"));

        String secondaryHeader = schemeEntry.getString("secondaryheader");
        // Only a non-empty secondary header produces a parent header list; otherwise parent
        // headers are left unset.
        if (!StringUtils.isEmpty(secondaryHeader)) {
            List<String> parentHeaders = Lists.newArrayListWithCapacity(2);
            parentHeaders.add(secondaryHeader);
            columnInfo.setParentHeaders(parentHeaders);
        }

        String fieldType = schemeEntry.getString("fieldtype");
        columnInfo.setDataType(fieldType);

        // Item field codes are expected in the form <type>_<id>; for example, a code X_123 whose X
        // starts with "item" gives item type X and item id 123. A code without an underscore or
        // with a non-numeric id makes the split or Long.parseLong throw.
        if (fieldCode.startsWith("item")) {
            String[] splits = fieldCode.split("_");
            String itemType = splits[0];
            long itemId = Long.parseLong(splits[1]);
            SalaryRptItemTypeEnum itemTypeEnum = SalaryRptItemTypeEnum.getEnumByCode(itemType);
            columnInfo.setItem(true);
            columnInfo.setItemId(itemId);
            columnInfo.setItemType(itemType);
            // The value field is resolved from both the item type and the entry's field type, so
            // the same item type can map to different value columns.
            columnInfo.setItemValueField(itemTypeEnum.getWholeValueFieldCode(fieldType));
        }

        return columnInfo;
    }

    /**
     * 根据方案明细构造后的列信息处理
     *
     * @param columnInfo  列信息
     * @param schemeEntry 方案分录
     */
    protected void afterCreateColumnInfo(SalaryRptColumnInfo columnInfo, DynamicObject schemeEntry) {
    }
}
