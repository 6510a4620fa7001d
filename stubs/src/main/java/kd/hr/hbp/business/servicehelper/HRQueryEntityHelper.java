/*
 * Stand-in for the host platform's API (kd.hr.hbp.business.servicehelper): queries a query entity
 * in the stand-in store.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.StandInStore;
import kd.bos.orm.query.QFilter;

public class HRQueryEntityHelper {

    private static final HRQueryEntityHelper INSTANCE = new HRQueryEntityHelper();

    public static HRQueryEntityHelper getInstance() {
        return INSTANCE;
    }

    public List<Object> queryAllPkByKSql(QueryEntityType type, QFilter[] filters, String orderBy) {
        return StandInStore.query(type.getName(), "id", filters, orderBy, 0, -1).stream()
                .map(row -> row.get("id")).collect(Collectors.toList());
    }

    public DynamicObjectCollection getQueryDyoColl(QueryEntityType type, String fields, QFilter[] filters, String orderBy) {
        return getQueryDyoColl(type, fields, filters, orderBy, 0, -1);
    }

    public DynamicObjectCollection getQueryDyoColl(QueryEntityType type, String fields, QFilter[] filters, String orderBy,
            int start, int limit) {
        return StandInStore.query(type.getName(), fields, filters, orderBy, start, limit);
    }
}
