/*
 * Supplies the localized currency caption as a LocaleString loaded from the report resource
 * bundle.
 */
package kd.swc.hsas.report.helper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;

/**
 * 报表帮助类
 *
 */
public class SalaryRptHelper {

    public static LocaleString getCurrencyLocal() {
        return new LocaleString(ResManager.loadKDString("币别", "SalaryRptHelper_0", "swc-hsas-report", new Object[0]));
    }
}
