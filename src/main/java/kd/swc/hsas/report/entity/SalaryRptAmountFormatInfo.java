/*
 * Format for amount columns. It always names the payroll group currency of the payroll task as
 * each row's currency source.
 */
package kd.swc.hsas.report.entity;

/**
 * 金额列格式信息，按币别字段显示精度
 *
 */
public class SalaryRptAmountFormatInfo extends SalaryRptFormatInfo {

    private static final long serialVersionUID = 1L;

    public SalaryRptAmountFormatInfo(String dataType) {
        super(dataType);
    }

    public String getCurrencyFieldCode() {
        return "hsas_calpayrolltask.payrollgroupv.currency";
    }
}
