/*
 * Base column format that holds only the column data type. Its subclasses add a currency field,
 * combo items or a scale.
 */
package kd.swc.hsas.report.entity;

import java.io.Serializable;

/**
 * 报表列格式信息
 *
 */
public class SalaryRptFormatInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dataType;

    public SalaryRptFormatInfo(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }
}
