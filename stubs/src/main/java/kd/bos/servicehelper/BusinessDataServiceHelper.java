/*
 * Stand-in for the host platform's API (kd.bos.servicehelper): loads entity rows from the stand-in
 * store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.StandInStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The row whose id is pk, or null. */
    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObjectCollection rows = StandInStore.query(entity, null, new QFilter[] {new QFilter("id", "=", pk)}, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return StandInStore.query(entity, fields, filters, null, 0, -1).toArray(new DynamicObject[0]);
    }
}
