/*
 * Names the two item types that prefix item column codes. It maps each type to its item entity,
 * and maps a data type to the calculation-result field that holds values of that type.
 */
package kd.swc.hsas.common.enums;

/**
 * 报表薪酬项目类型：报表列编码 "<类型>_<项目id>" 中的类型
 *
 */
public enum SalaryRptItemTypeEnum {

    /** 薪酬项目 */
    itemsalary("hsbs_salaryitem"),
    /** 取数项目 */
    itemfetch("hsbs_fetchitem");

    private final String entityCode;

    SalaryRptItemTypeEnum(String entityCode) {
        this.entityCode = entityCode;
    }

    /**
     * @return 编码对应的类型，未知编码为null
     */
    public static SalaryRptItemTypeEnum getEnumByCode(String code) {
        for (SalaryRptItemTypeEnum itemType : values()) {
            // Matching uses the exact, case-sensitive constant name, so "ItemSalary" returns null.
            if (itemType.name().equals(code)) {
                return itemType;
            }
        }
        return null;
    }

    public String getEntityCode() {
        return entityCode;
    }

    /**
     * 核算结果中存放该数据类型取值的字段
     */
    public String getWholeValueFieldCode(String dataType) {
        // Both constants return the same result. boolean, text and any unknown type fall through
        // to caltextvalue, and a null dataType throws NullPointerException in the switch.
        switch (dataType) {
            case "amount":
            case "decimal":
            case "integer":
                return "hsas_caltableentry.calamountvalue";
            case "date":
                return "hsas_caltableentry.caldatevalue";
            default:
                return "hsas_caltableentry.caltextvalue";
        }
    }
}
