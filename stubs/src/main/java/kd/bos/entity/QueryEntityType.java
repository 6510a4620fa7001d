/*
 * Stand-in for the host platform's API (kd.bos.entity): a query entity's metadata, its fields.
 */
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class QueryEntityType {

    private final String name;
    private final List<DynamicProperty> properties;

    public QueryEntityType(String name, List<DynamicProperty> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }
}
