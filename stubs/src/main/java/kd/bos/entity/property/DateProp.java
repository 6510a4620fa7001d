/*
 * Stand-in for the host platform's API (kd.bos.entity.property): a field of type date.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateProp extends DynamicProperty {

    public DateProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
