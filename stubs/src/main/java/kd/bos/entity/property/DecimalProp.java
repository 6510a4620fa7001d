/*
 * Stand-in for the host platform's API (kd.bos.entity.property): a decimal field and its scale.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {

    private final int scale;

    public DecimalProp(String name, LocaleString displayName, int scale) {
        super(name, displayName);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
