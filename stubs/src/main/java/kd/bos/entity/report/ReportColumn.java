/*
 * Stand-in for the host platform's API (kd.bos.entity.report): a report column and its display
 * settings.
 */
package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;

public class ReportColumn extends AbstractReportColumn {

    private String fieldType;
    private boolean zeroShow;
    private String currencyField;
    private int scale;
    private String entityId;
    private boolean hideSingleColumnRow;
    private LocaleString width;
    private boolean freeze;
    private boolean hide;
    private Tips ctlTips;
    private ColumnStyle style;

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setZeroShow(boolean zeroShow) {
        this.zeroShow = zeroShow;
    }

    public String getCurrencyField() {
        return currencyField;
    }

    public void setCurrencyField(String currencyField) {
        this.currencyField = currencyField;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setHideSingleColumnRow(boolean hideSingleColumnRow) {
        this.hideSingleColumnRow = hideSingleColumnRow;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }
}
