/*
 * Builds a lookup from each field name of a query entity to its property metadata, read from the
 * platform's entity metadata cache.
 */
package kd.swc.hsas.business.salaryrpt;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

/**
 * 报表查询实体帮助类
 *
 */
public class RptQueryEntityHelper {

    /**
     * @return 查询实体的字段 -> 属性
     */
    public static Map<String, DynamicProperty> getQueryEntityDynPropMap(String queryEntityCode) {
        // Collectors.toMap throws IllegalStateException if two properties share a name, and the
        // map is rebuilt from the cache on every call.
        return EntityMetadataCache.getDataEntityType(queryEntityCode).getProperties().stream()
                .collect(Collectors.toMap(DynamicProperty::getName, Function.identity()));
    }
}
