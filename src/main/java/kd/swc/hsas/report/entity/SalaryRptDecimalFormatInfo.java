/*
 * Format for numeric columns, carrying a fixed scale; for example, a scale of 3 means three
 * decimal places.
 */
package kd.swc.hsas.report.entity;

/**
 * 数值列格式信息
 *
 */
public class SalaryRptDecimalFormatInfo extends SalaryRptFormatInfo {

    private static final long serialVersionUID = 1L;

    private final int scale;

    public SalaryRptDecimalFormatInfo(String dataType, int scale) {
        super(dataType);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
