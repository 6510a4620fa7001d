/*
 * Loads report items grouped by item type, with one batch load per type from that type's entity,
 * and picks the extra scale field only for the entity that has one.
 */
package kd.swc.hsas.business.salaryrpt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 报表薪酬项目服务
 *
 */
public class SalaryRptItemService {

    /**
     * @param itemTypeToIdMap 项目类型 -> 项目id
     * @return 项目类型 -> (项目id -> 项目)
     */
    public static Map<String, Map<Long, DynamicObject>> queryItemMap(Map<String, List<Long>> itemTypeToIdMap) {
        Map<String, Map<Long, DynamicObject>> itemTypeToItemMap = new HashMap<>(itemTypeToIdMap.size());
        // Each key must be a SalaryRptItemTypeEnum constant name such as itemsalary, because
        // getEnumByCode returns null for any other code.
        itemTypeToIdMap.forEach((itemType, itemIds) -> {
            String entityCode = SalaryRptItemTypeEnum.getEnumByCode(itemType).getEntityCode();
            String scaleCode = getItemScaleFieldCode(entityCode);
            // For {itemsalary:[1001,1002], itemfetch:[2001]} this loads hsbs_salaryitem with
            // id,name,scale and hsbs_fetchitem with id,name.
            String selectFields = StringUtils.isEmpty(scaleCode) ? "id,name" : "id,name," + scaleCode;
            DynamicObject[] items = BusinessDataServiceHelper.load(entityCode, selectFields,
                    new QFilter[] {new QFilter("id", "in", itemIds)});
            // Ids with no matching record are absent from the inner map. An empty input map gives
            // an empty result and triggers no loads.
            Map<Long, DynamicObject> itemMap = new HashMap<>(items.length);
            for (DynamicObject item : items) {
                itemMap.put(item.getLong("id"), item);
            }
            itemTypeToItemMap.put(itemType, itemMap);
        });
        return itemTypeToItemMap;
    }

    /**
     * @return 项目精度字段，项目没有精度字段时为空串
     */
    public static String getItemScaleFieldCode(String itemEntityCode) {
        // Only the salary item entity is treated as having a scale field.
        return "hsbs_salaryitem".equals(itemEntityCode) ? "scale" : "";
    }
}
