/*
 * Stand-in for the host platform's API (kd.bos.entity.property): a field of type date and time.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {

    public DateTimeProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
