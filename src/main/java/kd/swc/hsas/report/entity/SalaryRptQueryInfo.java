/*
 * Carries one report query's inputs and progress: filters, the column list, item ids per type,
 * sort and sum fields, the row meta, data types and batch state. The handlers that build it and
 * the batch loader that reads it share this single object. totalBatch and loadAll track batch
 * progress, and isNeedWaitQueryBatchBy compares them with the requested batch index. Custom
 * parameters let callers pass extra values under their own keys.
 */
package kd.swc.hsas.report.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.RowMeta;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

/**
 * 报表查询信息：查询条件、列信息、汇总及排序字段、分批状态和自定义参数。存放在页面缓存中，须可序列化
 *
 */
public class SalaryRptQueryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageId;
    private String reportEntityCode;
    private String permEntityCode;
    private String queryEntityCode;
    /** 打开方式：1 按过滤面板构造条件，其他按传入的QFilter */
    private String openWay;
    private List<QFilter> filters;
    private QFilter moreFilter;
    /** 合计类型：0 仅小计，1 无小计，2 明细加人员小计 */
    private String sumTypeSign;
    private boolean showTotal;
    private boolean showZeroCol;
    private boolean showNullCol;
    private List<SalaryRptColumnInfo> salaryRptColumnInfoList;
    /**
     * Keys are SalaryRptItemTypeEnum constant names, the form that
     * SalaryRptItemService.queryItemMap requires.
     */
    private Map<String, List<Long>> itemTypeToIdMap;
    /** 排序字段 -> ASC/DESC，按顺序排列 */
    private Map<String, String> orderByFieldMap;
    private Set<String> sumFieldCodes;
    private RowMeta rowMeta;
    /**
     * Maps field code to report data type, such as amount or date. CalPersonQueryHelper types any
     * field missing from its map as text.
     */
    private Map<String, String> dataTypeMap;
    private List<String> mainSelectFields;
    private List<String> groupByFields;
    /** 已生成的批次数 */
    private int totalBatch;
    /** 是否已全部加载 */
    private boolean loadAll;
    /** 首次同步查询的最大行数，其余数据异步全量查询 */
    private int queryByBatchSize = 1000;
    /** 每个批次的行数 */
    private int batchSize = 200;
    /**
     * Initialised here so addCustomPara never meets a null map. Every value must be Serializable,
     * or serializing the whole info throws NotSerializableException.
     */
    private Map<String, Object> customParas = new HashMap<>();

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getReportEntityCode() {
        return reportEntityCode;
    }

    public void setReportEntityCode(String reportEntityCode) {
        this.reportEntityCode = reportEntityCode;
    }

    public String getPermEntityCode() {
        return permEntityCode;
    }

    public void setPermEntityCode(String permEntityCode) {
        this.permEntityCode = permEntityCode;
    }

    public String getQueryEntityCode() {
        return queryEntityCode;
    }

    public void setQueryEntityCode(String queryEntityCode) {
        this.queryEntityCode = queryEntityCode;
    }

    public void setOpenWay(String openWay) {
        this.openWay = openWay;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    public void setMoreFilter(QFilter moreFilter) {
        this.moreFilter = moreFilter;
    }

    public String getSumTypeSign() {
        return sumTypeSign;
    }

    public void setSumTypeSign(String sumTypeSign) {
        this.sumTypeSign = sumTypeSign;
    }

    public boolean isShowTotal() {
        return showTotal;
    }

    public void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }

    public void setShowZeroCol(boolean showZeroCol) {
        this.showZeroCol = showZeroCol;
    }

    public void setShowNullCol(boolean showNullCol) {
        this.showNullCol = showNullCol;
    }

    public List<SalaryRptColumnInfo> getSalaryRptColumnInfoList() {
        return salaryRptColumnInfoList;
    }

    public void setSalaryRptColumnInfoList(List<SalaryRptColumnInfo> salaryRptColumnInfoList) {
        this.salaryRptColumnInfoList = salaryRptColumnInfoList;
    }

    public Map<String, List<Long>> getItemTypeToIdMap() {
        return itemTypeToIdMap;
    }

    public void setItemTypeToIdMap(Map<String, List<Long>> itemTypeToIdMap) {
        this.itemTypeToIdMap = itemTypeToIdMap;
    }

    public Map<String, String> getOrderByFieldMap() {
        return orderByFieldMap;
    }

    public void setOrderByFieldMap(Map<String, String> orderByFieldMap) {
        this.orderByFieldMap = orderByFieldMap;
    }

    public Set<String> getSumFieldCodes() {
        return sumFieldCodes;
    }

    public void setSumFieldCodes(Set<String> sumFieldCodes) {
        this.sumFieldCodes = sumFieldCodes;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public void setRowMeta(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public Map<String, String> getDataTypeMap() {
        return dataTypeMap;
    }

    public void setDataTypeMap(Map<String, String> dataTypeMap) {
        this.dataTypeMap = dataTypeMap;
    }

    public List<String> getMainSelectFields() {
        return mainSelectFields;
    }

    public void setMainSelectFields(List<String> mainSelectFields) {
        this.mainSelectFields = mainSelectFields;
    }

    public List<String> getGroupByFields() {
        return groupByFields;
    }

    public void setGroupByFields(List<String> groupByFields) {
        this.groupByFields = groupByFields;
    }

    public int getTotalBatch() {
        return totalBatch;
    }

    public void setTotalBatch(int totalBatch) {
        this.totalBatch = totalBatch;
    }

    public boolean isLoadAll() {
        return loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    /**
     * No setter exists, so both sizes keep their defaults, and the 1000 rows of the first query
     * fill five batches of 200.
     */
    public int getQueryByBatchSize() {
        return queryByBatchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Putting a key again replaces the earlier value.
     */
    public void addCustomPara(String key, Object value) {
        customParas.put(key, value);
    }

    public <T> T getCustomPara(String key, Class<T> type) {
        // Returns null for a missing key. It throws ClassCastException when the stored value is
        // not of the requested type, for example asking for Long when an Integer was stored.
        return type.cast(customParas.get(key));
    }

    /**
     * 排序字符串，如 "empnumber ASC,hsas_calpayrolltask.payrolldate DESC"，无排序字段时为空串
     */
    public String getOrderByStr() {
        // A null map means no sort was set and gives an empty string rather than null.
        if (orderByFieldMap == null) {
            return "";
        }
        // Entries are joined in the map's iteration order, which sets sort precedence, so only an
        // insertion-ordered map keeps the intended priority.
        return orderByFieldMap.entrySet().stream().map(entry -> entry.getKey() + " " + entry.getValue())
                .collect(Collectors.joining(","));
    }

    /**
     * 异步全量查询未完成，且请求的批次尚未生成时，需要等待
     */
    public boolean isNeedWaitQueryBatchBy(ReportQueryParam queryParam) {
        // With totalBatch 5 and loadAll false, a request for batch index 5 waits and index 4 does
        // not. Once loadAll is true, no request waits.
        return !loadAll && queryParam.byBatchInfo().getCurrentBatchIndex() >= totalBatch;
    }
}
