/*
 * Holds one report column's settings: query and display flags, sort and grouping, parent headers,
 * item identity and format. It is a mutable bean kept in SalaryRptQueryInfo's column list, so
 * every value it holds must stay serializable along with it.
 */
package kd.swc.hsas.report.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 报表列信息：由展示方案和自定义列构造，决定查询字段、汇总、分组、排序及报表列的展示
 *
 */
public class SalaryRptColumnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldCode;
    private String caption;
    private int columnWidth;
    private String dataType;
    /** 是否作为查询字段 */
    private boolean query = true;
    /**
     * Hiding is separate from querying and building. SalaryDetailRptParamHandler's person columns
     * are hidden and queried, and buildColumn false gives them no report column at all. Its seq
     * column is the reverse: displayed but not queried.
     */
    private boolean hide;
    /** 是否构造报表列及数据集字段 */
    private boolean buildColumn = true;
    private boolean freeze;
    private String alignment;
    private int sort;
    private String sortType;
    private boolean groupBy;
    private List<String> parentHeaders;
    /**
     * Marks an item column. For such columns, itemType holds an enum constant name and itemId the
     * item id, which matches the itemType_itemId column names that CalPersonQueryHelper builds.
     */
    private boolean item;
    private long itemId;
    private String itemType;
    /** 项目值在核算结果中的字段 */
    private String itemValueField;
    /** 查询时使用的字段，为空时使用 fieldCode */
    private String dbFieldCode;
    private String tip;
    /**
     * One of the SalaryRptFormatInfo types, or null until set.
     */
    private SalaryRptFormatInfo formatInfo;

    public SalaryRptColumnInfo() {
    }

    /**
     * Leaves buildColumn at its default of true and every unlisted setting at its default. isQuery
     * replaces the query default, so passing false makes a display-only column.
     */
    public SalaryRptColumnInfo(String fieldCode, String caption, int columnWidth, String dataType, boolean isQuery,
            boolean isHide) {
        this.fieldCode = fieldCode;
        this.caption = caption;
        this.columnWidth = columnWidth;
        this.dataType = dataType;
        this.query = isQuery;
        this.hide = isHide;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isBuildColumn() {
        return buildColumn;
    }

    public void setBuildColumn(boolean buildColumn) {
        this.buildColumn = buildColumn;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public boolean isGroupBy() {
        return groupBy;
    }

    public void setGroupBy(boolean groupBy) {
        this.groupBy = groupBy;
    }

    /**
     * The list is stored and returned as given, without copying, so callers share it.
     */
    public List<String> getParentHeaders() {
        return parentHeaders;
    }

    /**
     * Assigns the given list reference directly.
     */
    public void setParentHeaders(List<String> parentHeaders) {
        this.parentHeaders = parentHeaders;
    }

    public boolean isItem() {
        return item;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemValueField(String itemValueField) {
        this.itemValueField = itemValueField;
    }

    public String getDbFieldCode() {
        return dbFieldCode;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public SalaryRptFormatInfo getFormatInfo() {
        return formatInfo;
    }

    public void setFormatInfo(SalaryRptFormatInfo formatInfo) {
        this.formatInfo = formatInfo;
    }
}
