/*
 * Format for combo columns, carrying the value-to-caption items the column shows. The list is kept
 * exactly as passed.
 */
package kd.swc.hsas.report.entity;

import java.util.List;

import kd.bos.entity.ValueMapItem;

/**
 * 下拉列格式信息
 *
 */
public class SalaryRptComboFormatInfo extends SalaryRptFormatInfo {

    private static final long serialVersionUID = 1L;

    private final List<ValueMapItem> valueMapItemList;

    public SalaryRptComboFormatInfo(String dataType, List<ValueMapItem> valueMapItemList) {
        super(dataType);
        this.valueMapItemList = valueMapItemList;
    }

    public List<ValueMapItem> getValueMapItemList() {
        return valueMapItemList;
    }
}
