/*
 * Turns a report query request into a SalaryRptQueryInfo, through a fixed sequence of steps that
 * subclasses can override. handleRptQueryParam reads the page and form ids and resolves the entity
 * codes from them. It then builds the filters, copies the display switches, builds the columns,
 * and finally derives row metadata, sum fields, grouping and ordering from those columns.
 * Subclasses supply the report's own columns. The base class appends currency, row type and id
 * columns, collects item ids by item type, and loads item records or query entity properties to
 * fill captions and formats. Each step reads what earlier steps stored on the shared query info,
 * so the call order matters.
 */
package kd.swc.hsas.report.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsas.business.salaryrpt.RptQueryEntityHelper;
import kd.swc.hsas.business.salaryrpt.SalaryRptDateLogger;
import kd.swc.hsas.business.salaryrpt.SalaryRptItemService;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptAmountFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptComboFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptDecimalFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptFormatInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptAlgoHelper;
import kd.swc.hsas.report.helper.SalaryRptHelper;
import kd.swc.hsas.report.helper.SalaryRptQueryParamHelper;
import kd.swc.hsbp.business.report.RptShowNodeVo;
import kd.swc.hsbp.business.report.RptTypeVo;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

import org.apache.commons.lang3.StringUtils;

public abstract class SalaryRptParamBaseHandler implements SalaryRptParamHandler {
    
    private static final Log LOGGER = LogFactory.getLog(SalaryRptParamBaseHandler.class);
    
    /**
     * Per-instance timer over LOGGER; it brackets handleRptQueryParam with start and end entries.
     */
    private SalaryRptDateLogger timeLog = new SalaryRptDateLogger(LOGGER);

    /**
     * Reads pageid and formid from the custom params; an empty or absent value stops the request
     * with a KDBizException before any lookup. The form id becomes the report entity code. The
     * report type resolved from both ids supplies the permission entity code, used later for data
     * rules, and the query entity code, used for field properties and the common filter.
     */
    protected SalaryRptQueryInfo initSalaryReportQueryInfo(ReportQueryParam queryParam) {
        String pageId = (String)queryParam.getCustomParam().get("pageid");
        String formId = (String)queryParam.getCustomParam().get("formid");
        if (StringUtils.isEmpty(pageId)) {
            throw new KDBizException("SalaryDetailQueryRpt initSalaryReportQueryInfo : pageId can not null.");
        }
        if (StringUtils.isEmpty(formId)) {
            throw new KDBizException("SalaryDetailQueryRpt initSalaryReportQueryInfo : formId can not null.");
        }
        
        RptTypeVo rptTypeVo = SalaryRptService.getRptTypeVo(pageId, formId);

        SalaryRptQueryInfo salaryRptQueryInfo = new SalaryRptQueryInfo();
        salaryRptQueryInfo.setPageId(pageId);
        salaryRptQueryInfo.setReportEntityCode(formId);
        salaryRptQueryInfo.setPermEntityCode(rptTypeVo.getPermEntityNum());
        salaryRptQueryInfo.setQueryEntityCode(rptTypeVo.getQueryEntityNum());
        return salaryRptQueryInfo;
    }
    
    /**
     * Subclasses return the report's own columns; the returned list must accept additions, because
     * the base appends three more columns to it.
     */
    protected abstract List<SalaryRptColumnInfo> buildColumnInfoList(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo);

    @Override
    public SalaryRptQueryInfo handleRptQueryParam(ReportQueryParam queryParam) {
        timeLog.logStart("SalaryRptParamBaseHandler handleRptQueryParam");
        SalaryRptQueryInfo salRptQueryInfo = initSalaryReportQueryInfo(queryParam);
        FilterInfo filterInfo = queryParam.getFilter();
        buildFilters(filterInfo, salRptQueryInfo);
        // Runs after buildFilters, so the list it receives is the one just set on the query info.
        addExtFilter(queryParam, salRptQueryInfo.getFilters());
        setShowConfig(filterInfo, salRptQueryInfo);
        setColumnInfoList(filterInfo, salRptQueryInfo);
        // Must follow setColumnInfoList because it reads the column list stored there.
        afterSetColumnInfoList(salRptQueryInfo);
        timeLog.logEnd("SalaryRptParamBaseHandler handleRptQueryParam");
        return salRptQueryInfo;
    }
    
    /**
     * Hook for subclasses to append extra conditions; the base class adds none.
     */
    protected void addExtFilter(ReportQueryParam queryParam, List<QFilter> filters) {
        // do nothing
    }

    protected void setColumnInfoList(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo) {
        // The fixed columns are appended before item ids are collected and captions and formats
        // are filled, so they pass through the same steps. setItemTypeToIdMap must run before
        // supplementColumnOtherInfo, which reads that map from the query info to load item
        // records.
        List<SalaryRptColumnInfo> columnInfoList = buildColumnInfoList(filterInfo, salRptQueryInfo);
        // 添加币别列
        addCustomColumnInfos(columnInfoList);
        setItemTypeToIdMap(salRptQueryInfo, columnInfoList);
        supplementColumnOtherInfo(salRptQueryInfo, columnInfoList);
        salRptQueryInfo.setSalaryRptColumnInfoList(columnInfoList);
    }

    protected void setShowConfig(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo) {
        //设置合计类型
        salRptQueryInfo.setSumTypeSign(filterInfo.getString("sumtypesign"));
        //是否勾选合计行
        salRptQueryInfo.setShowTotal(filterInfo.getBoolean("isshowtotal"));
        //是否显示零
        salRptQueryInfo.setShowZeroCol(filterInfo.getBoolean("isshowzero"));
        //是否显示空
        salRptQueryInfo.setShowNullCol(filterInfo.getBoolean("isshownull"));
    }

    /**
     * Chooses the filter source by openway, treating an absent value as "1". With "1", conditions
     * are built field by field from the filter panel, and the common filter is added to the list
     * and also kept on its own as the more-filter. With "2", or any other value, the filter's
     * ready-made QFilters are used as they are.
     */
    private void buildFilters(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo) {
        String openWay = filterInfo.getString("openway");
        if (openWay == null) {
            openWay = "1";
        }
        List<QFilter> filters;
        switch (openWay) {
            case "1":
                filters = parseFilters(filterInfo, salRptQueryInfo);
                QFilter moreFilters = parseMoreFilters(filterInfo, salRptQueryInfo); 
                if (moreFilters != null) {
                    filters.add(moreFilters);
                    salRptQueryInfo.setMoreFilter(moreFilters);
                }
                break;
            case "2":
                filters = filterInfo.getQFilters();
                break;
            default:
                filters = filterInfo.getQFilters();
        }
        salRptQueryInfo.setOpenWay(openWay);
        salRptQueryInfo.setFilters(filters);
    }
    
    /**
     * Collects one QFilter per filled-in filter field. Each helper returns null when its field
     * yields no condition, and those nulls are skipped, so the list holds only real conditions.
     * Superuser status is stored as the custom parameter isSuperUser and also passed to the org
     * filter builder.
     */
    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        List<QFilter> filters = Lists.newArrayListWithCapacity(10);
        boolean isSuperUser = SWCPermissionServiceHelper.isSuperUser();
        salaryQueryInfo.addCustomPara("isSuperUser", isSuperUser);
        // 添加核算组织过滤条件
        QFilter qFilter = SalaryRptQueryParamHelper.buildOrgFilter(filterInfo, salaryQueryInfo, isSuperUser);
        if (qFilter != null) {
            filters.add(qFilter);
        }
        // 添加权限过滤条件
        List<QFilter> authorizedDataRuleQFilter = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter("/UHMBBGZQ65X",
            salaryQueryInfo.getPermEntityCode(), "47150e89000000ac");
        // Data rule filters for the permission entity are appended, except entries whose property
        // is "1", which are dropped.
        if (!CollectionUtils.isEmpty(authorizedDataRuleQFilter)) {
            authorizedDataRuleQFilter.stream()
                    .filter(obj -> !StringUtils.equals(obj.getProperty(), "1"))
                    .forEach(obj -> filters.add(obj));
        }
        
        // 处理薪酬分类条件
        qFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "payrollgroup", "hsas_salaryfile.payrollgroup");
        // Each buildBaseDataIdFilter call maps a filter panel field to the query path it
        // restricts; for example, payrollgroup restricts hsas_salaryfile.payrollgroup.
        if (qFilter != null) {
            filters.add(qFilter);
        }
        // 处理算薪方案条件   
        qFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "payrollscene", "hsas_calpayrolltask.payrollscene");
        if (qFilter != null) {
            filters.add(qFilter);
        }
        // 处理人员组条件  
        qFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "empgroup", "empgroup");
        if (qFilter != null) {
            filters.add(qFilter);
        }
        // 处理用工类型条件   
        qFilter = SalaryRptQueryParamHelper.buildLaborRelTypeFilter(filterInfo);
        if (qFilter != null) {
            filters.add(qFilter);
        }
        
        // 处理币别条件
        qFilter = SalaryRptQueryParamHelper.buildCurrencyFilter(filterInfo);
        if (qFilter != null) {
            filters.add(qFilter);
        }
        // 处理核算状态条件
        qFilter = SalaryRptQueryParamHelper.buildCalStatusFilter(filterInfo);
        if (qFilter != null) {
            filters.add(qFilter);
        }
        
        // 处理暂停发薪状态条件
        qFilter = SalaryRptQueryParamHelper.buildOnholdStatusFilter(filterInfo);
        if (qFilter != null) {
            filters.add(qFilter);
        }
        
        return filters;
    }
    
    protected QFilter parseMoreFilters(FilterInfo filterInfo, SalaryRptQueryInfo salRptQueryInfo) {
        // Takes the common filter keyed by the query entity code; a missing key gives null, which
        // buildFilters treats as no extra condition.
        return (QFilter)filterInfo.getCommFilter().get(salRptQueryInfo.getQueryEntityCode());
    }

    /**
     * 增加自定义列
     */
    protected List<SalaryRptColumnInfo> addCustomColumnInfos(List<SalaryRptColumnInfo> columnInfos) {
        // 币别
        SalaryRptColumnInfo currencyCol = new SalaryRptColumnInfo("hsas_calpayrolltask.payrollgroupv.currency",
                SalaryRptHelper.getCurrencyLocal().toString(), 
                120, "currency", true, true);
        // Marking the currency column as group-by puts its field code into groupByFields in
        // afterSetColumnInfoList.
        currencyCol.setGroupBy(true);
        columnInfos.add(currencyCol);
        
        // 行类型
        SalaryRptColumnInfo rowTypeCol = new SalaryRptColumnInfo("rowtype", "rowtype", 120, "text", false, 
                true);
        columnInfos.add(rowTypeCol);
        
        SalaryRptColumnInfo idCol = new SalaryRptColumnInfo("id", "id", 120, "text", true, 
                true);
        // Not a build column, so id stays out of the RowMeta and dataTypeMap built in
        // afterSetColumnInfoList, while its other flags are still evaluated there.
        idCol.setBuildColumn(false);
        columnInfos.add(idCol);
        return columnInfos;
    }
    
    protected void afterSetColumnInfoList(SalaryRptQueryInfo salRptQueryInfo) {
        // Derives query settings from the final column list in one pass; an empty or null list
        // returns early and leaves all of them unset.
        List<SalaryRptColumnInfo> columnInfoList = salRptQueryInfo.getSalaryRptColumnInfoList();
        if (CollectionUtils.isEmpty(columnInfoList)) {
            return;
        }
        Set<String> sumFieldCodes = Sets.newHashSetWithExpectedSize(columnInfoList.size());
        List<String> fieldNameList = new ArrayList<>(columnInfoList.size());
        List<DataType> algoDataTypeList = new ArrayList<>(columnInfoList.size());
        Map<String, String> dataTypeMap = Maps.newHashMapWithExpectedSize(columnInfoList.size());

        List<String> mainSelectFields = Lists.newArrayListWithCapacity(10);
        // Holds one slot per sort position. A column with sort n, expected in 1 to 5, fills slot
        // n-1, so ordering follows the sort number rather than the column order. A later column
        // with the same sort value replaces the earlier one.
        String[] orderByFieldArray = new String[5];
        List<String> groupByFields = Lists.newArrayListWithCapacity(10);
        for (int i = 0; i < columnInfoList.size(); i++) {
            SalaryRptColumnInfo columnInfo = columnInfoList.get(i);
            String dataType = columnInfo.getDataType();
            String fieldCode = columnInfo.getFieldCode();
            String dbFieldCode = columnInfo.getDbFieldCode();
            // Only build columns feed RowMeta; names and algo types are added together, so both
            // arrays keep the same length and index alignment.
            if (columnInfo.isBuildColumn()) {
                fieldNameList.add(fieldCode);
                algoDataTypeList.add(SalaryRptAlgoHelper.getAlgoDataType(dataType));
                dataTypeMap.put(fieldCode, dataType);
            }
            // Item columns of amount, decimal or integer type become sum fields; item columns of
            // any other type are neither summed nor selected from the main entity.
            if (columnInfo.isItem()) {
                if ((dataType.equals("amount") 
                            || dataType.equals("decimal")
                            || dataType.equals("integer"))) {
                    // 数值类薪酬项作为汇总字段
                    sumFieldCodes.add(fieldCode);
                }
            } else {
                // Non-item query columns are selected by their database field code when one is
                // set, otherwise by field code.
                if (columnInfo.isQuery()) {
                    // 非薪酬项
                    if (!StringUtils.isEmpty(dbFieldCode)) {
                        mainSelectFields.add(dbFieldCode);
                    } else {
                        mainSelectFields.add(fieldCode);
                    }
                }
            }
            if (columnInfo.isGroupBy()) {
                groupByFields.add(fieldCode);
            }
            int sort = columnInfo.getSort();
            if (sort > 0) {
                // Encodes the slot as fieldCode&sortType; for example, a column with field code
                // currency, sort 2 and sort type T fills slot 1 with currency&T.
                String orderField = fieldCode + '&' + columnInfo.getSortType();
                orderByFieldArray[sort - 1] = orderField;
            }
        }
        
        Map<String, String> orderByFieldMap = Maps.newLinkedHashMapWithExpectedSize(orderByFieldArray.length);
        Arrays.stream(orderByFieldArray).filter(obj -> !StringUtils.isEmpty(obj))
            .forEach(obj -> {
                // Splits each entry at its first '&' back into field code and sort type. The
                // linked map keeps slot order, and a repeated field code keeps its first position
                // but takes the later sort type.
                orderByFieldMap.put(obj.substring(0, obj.indexOf('&')), obj.substring(obj.indexOf('&') + 1));
            });
        salRptQueryInfo.setOrderByFieldMap(addCustomOrderByField(salRptQueryInfo, orderByFieldMap));
        salRptQueryInfo.setSumFieldCodes(sumFieldCodes);
        salRptQueryInfo.setRowMeta(new RowMeta(fieldNameList.toArray(new String[0]), algoDataTypeList.toArray(new DataType[0])));
        salRptQueryInfo.setDataTypeMap(dataTypeMap);
        salRptQueryInfo.setMainSelectFields(mainSelectFields);
        salRptQueryInfo.setGroupByFields(groupByFields);
    }
    
    /**
     * Hook for subclasses to add or reorder sort fields; the base returns the map unchanged.
     */
    protected Map<String, String> addCustomOrderByField(SalaryRptQueryInfo salRptQueryInfo, Map<String, String> orderByFieldMap) {
        // do nothing
        return orderByFieldMap;
    }
    
    
    /**
     * Item columns are matched against item records loaded for all item types and ids in one call.
     * Other columns are matched against the query entity's property with the same field code.
     * Missing captions come from the item name or the field alias. A column with no matching
     * record or property keeps its caption but gets no format.
     */
    protected void supplementColumnOtherInfo(SalaryRptQueryInfo queryInfo, List<SalaryRptColumnInfo> columnInfoList) {
        Map<String, DynamicProperty> fieldPropMap = RptQueryEntityHelper.getQueryEntityDynPropMap(queryInfo.getQueryEntityCode());
        Map<String, Map<Long, DynamicObject>> itemTypeToItemDynMap = SalaryRptItemService.queryItemMap(queryInfo.getItemTypeToIdMap());
        // Created only when a non-item column lacks a caption, then reused for the remaining
        // columns.
        SalaryRptService salaryRptService = null;
        for (SalaryRptColumnInfo columnInfo : columnInfoList) {
            if (columnInfo.isItem()) {
                Map<Long, DynamicObject> itemDynMap = itemTypeToItemDynMap.get(columnInfo.getItemType());
                // No records loaded for this item type: the column is skipped without logging.
                if (CollectionUtils.isEmpty(itemDynMap)) {
                    continue;
                }
                DynamicObject itemDyn = itemDynMap.get(columnInfo.getItemId());
                if (itemDyn == null) {
                    LOGGER.info("SalaryRptParamBaseHandler supplementColumnOtherInfo itemDyn is null id = " + columnInfo.getItemId());
                    continue;
                }
                if (StringUtils.isEmpty(columnInfo.getCaption())) {
                    columnInfo.setCaption(itemDyn.getString("name"));
                }
                initItemDataFormatInfo(columnInfo, itemDyn);
            } else {
                if (StringUtils.isEmpty(columnInfo.getCaption())) {
                    if (salaryRptService == null) {
                        salaryRptService = new SalaryRptService(queryInfo.getReportEntityCode());
                    }
                    RptShowNodeVo fieldAttr = salaryRptService.getFieldAliasAtt(columnInfo.getFieldCode());
                    if (fieldAttr != null) {
                        columnInfo.setCaption(fieldAttr.getName());
                    }
                    
                }
                // Caption lookup happens before this check, so a field missing from the query
                // entity can still get a caption, but its data type and format stay as built.
                DynamicProperty dynamicProperty = fieldPropMap.get(columnInfo.getFieldCode());
                if (dynamicProperty == null) {
                    LOGGER.info("SalaryRptParamBaseHandler supplementColumnOtherInfo fieldDyn is null fieldCode = " + columnInfo.getFieldCode());
                    continue;
                }
                // 不显示的字段不需要取格式
                if (!columnInfo.isHide()) {
                    initFieldDataFormatInfo(columnInfo, dynamicProperty);
                }
            }
        }
    }
    
    /**
     * Amount items get an amount format. Decimal items take their scale from the item record field
     * named for the item type's entity, or a scale of 10 when there is no such field code. Any
     * other type sets the format to null, replacing whatever was there before.
     */
    private void initItemDataFormatInfo(SalaryRptColumnInfo columnInfo, DynamicObject itemDyn) {
        SalaryRptFormatInfo dataFormatInfo = null;
        String dataType = columnInfo.getDataType();
        switch (dataType) {
            case "amount": {
                dataFormatInfo = new SalaryRptAmountFormatInfo(dataType);
                break;
            }
            case "decimal": {
                String scaleCode = SalaryRptItemService.getItemScaleFieldCode(SalaryRptItemTypeEnum
                        .getEnumByCode(columnInfo.getItemType()).getEntityCode());
                if (!StringUtils.isEmpty(scaleCode)) {
                    dataFormatInfo = new SalaryRptDecimalFormatInfo(dataType, itemDyn.getInt(scaleCode));
                } else {
                    dataFormatInfo = new SalaryRptDecimalFormatInfo(dataType, 10);
                }
                break;
            }
            default:
                break;
        }
        columnInfo.setFormatInfo(dataFormatInfo);
    }
    
    
    

    /**
     * Overwrites the column's data type according to the property class: integers show as text,
     * decimals keep the property's scale, date and datetime become date, combos carry their items,
     * booleans become a combo with yes/no labels, and anything else is text. Only decimal and
     * combo types get a format object; every other type has its format set to null.
     */
    private void initFieldDataFormatInfo(SalaryRptColumnInfo columnInfo, DynamicProperty property) {
        SalaryRptFormatInfo dataFormatInfo = null;
        String dataType;
        
        if (property instanceof IntegerProp) {
            dataType = "text";
        } else if (property instanceof DecimalProp) {
            dataType = "decimal";
            dataFormatInfo = new SalaryRptDecimalFormatInfo(dataType, ((DecimalProp)property).getScale());
        } else if (property instanceof DateProp || property instanceof DateTimeProp) {
            dataType = "date";
        } else if (property instanceof ComboProp) {
            dataType = "combofield";
            dataFormatInfo = new SalaryRptComboFormatInfo(dataType, ((ComboProp)property).getComboItems());
        } else if (property instanceof BooleanProp) {
            dataType = "combofield";
            dataFormatInfo = new SalaryRptComboFormatInfo(dataType, buildBooleanValueMapItem());
        } else {
            dataType = "text";
        }
        columnInfo.setDataType(dataType);
        columnInfo.setFormatInfo(dataFormatInfo);
    }
    
    /**
     * Groups item ids by item type; for example, two type-A item columns with ids 5 and 7 give
     * {A=[5, 7]}. Duplicate ids stay duplicated. For an empty or null list the map is not set on
     * the query info.
     */
    private void setItemTypeToIdMap(SalaryRptQueryInfo salRptQueryInfo, List<SalaryRptColumnInfo> columnInfoList) {
        if (CollectionUtils.isEmpty(columnInfoList)) {
            return;
        }
        Map<String, List<Long>> itemIdMap = Maps.newHashMapWithExpectedSize(4);
        for (SalaryRptColumnInfo columnInfo : columnInfoList) {
            if (!columnInfo.isItem()) {
                continue;
            }
            List<Long> itemIds = itemIdMap.computeIfAbsent(columnInfo.getItemType(), k -> Lists.newArrayListWithCapacity(10));
            itemIds.add(Long.valueOf(columnInfo.getItemId()));
        }
        salRptQueryInfo.setItemTypeToIdMap(itemIdMap);
    }
    
    /**
     * "1" and "true" both map to the localized yes label, and "0" and "false" both map to no, so
     * either stored form of a boolean shows the same text. Each item sets its value and image key
     * to the same string.
     */
    private List<ValueMapItem> buildBooleanValueMapItem() {
        List<ValueMapItem> items = Lists.newArrayListWithExpectedSize(4);
        LocaleString yesStr = new LocaleString(ResManager
            .loadKDString("是", "SalaryRptParamBaseHandler_0", "swc-hsas-report", new Object[] {}));
        ValueMapItem yesItem = new ValueMapItem();
        yesItem.setImageKey("1");
        yesItem.setValue("1");
        yesItem.setName(yesStr);
        ValueMapItem trueItem = new ValueMapItem();
        trueItem.setImageKey("true");
        trueItem.setValue("true");
        trueItem.setName(yesStr);
        LocaleString noStr = new LocaleString(ResManager
            .loadKDString("否", "SalaryRptParamBaseHandler_1", "swc-hsas-report", new Object[] {}));
        ValueMapItem noItem = new ValueMapItem();
        noItem.setImageKey("0");
        noItem.setValue("0");
        noItem.setName(noStr);
        ValueMapItem falseItem = new ValueMapItem();
        falseItem.setImageKey("false");
        falseItem.setValue("false");
        falseItem.setName(noStr);
        items.add(yesItem);
        items.add(trueItem);
        items.add(noItem);
        items.add(falseItem);
        return items;
    }
}
