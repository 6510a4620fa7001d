/*
 * Stand-in for the host platform's API (kd.bos.entity.property): a field of type boolean.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {

    public BooleanProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
