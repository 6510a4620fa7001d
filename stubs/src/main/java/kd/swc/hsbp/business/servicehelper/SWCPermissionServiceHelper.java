/*
 * Stand-in for the host platform's API (kd.swc.hsbp.business.servicehelper): the permission
 * service. Plain: every user is a super user and no data rule applies.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SWCPermissionServiceHelper {

    public static boolean isSuperUser() {
        return true;
    }

    public static List<QFilter> getAuthorizedDataRuleQFilter(String appId, String entity, String permItem) {
        return new ArrayList<>();
    }
}
