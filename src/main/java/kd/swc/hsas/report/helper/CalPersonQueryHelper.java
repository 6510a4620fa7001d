/*
 * Builds an in-memory detail data set with one row per calculation person. It queries the main
 * fields for the given ids and loads those persons' calculation results. It then turns each
 * requested item's value into its own column and wraps the rows in a row meta typed from the data
 * type map. Main fields come first in their given order, followed by item columns in the map's
 * iteration order.
 */
package kd.swc.hsas.report.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 核算人员明细查询：每个核算人员一行，包含主查询字段及每个薪酬项目一列 "<类型>_<项目id>"，项目值取自核算结果
 *
 */
public class CalPersonQueryHelper {

    public DataSet buildDetailDataSet(String queryEntityCode, List<Long> calPersonIds, List<String> mainSelectFields,
            Map<String, List<Long>> itemTypeToIdMap, Map<String, String> dataTypeMap) {
        // The code must name a query entity, otherwise the cast throws ClassCastException.
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryEntityCode);
        // The ids are copied into a List<Object> to match the other overload's parameter, leaving
        // the caller's list unchanged.
        return buildDetailDataSet(queryEntityType, new ArrayList<>(calPersonIds), mainSelectFields, itemTypeToIdMap,
                dataTypeMap);
    }

    public DataSet buildDetailDataSet(QueryEntityType queryEntityType, List<Object> calPersonIds,
            List<String> mainSelectFields, Map<String, List<Long>> itemTypeToIdMap, Map<String, String> dataTypeMap) {
        DynamicObjectCollection calPersons = HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType,
                String.join(",", mainSelectFields), new QFilter[] {new QFilter("id", "in", calPersonIds)}, null);

        Set<String> itemFields = new LinkedHashSet<>();
        // LinkedHashSet fixes the item column order and drops an id listed twice for one type, so
        // itemsalary [1001,1001] gives a single itemsalary_1001 column.
        itemTypeToIdMap.forEach((itemType, itemIds) -> itemIds.forEach(itemId -> itemFields.add(itemType + "_" + itemId)));
        List<String> fields = new ArrayList<>(mainSelectFields);
        fields.addAll(itemFields);
        // A field with no entry in dataTypeMap is typed as text, which SalaryRptAlgoHelper maps to
        // StringType.
        DataType[] dataTypes = fields.stream()
                .map(field -> SalaryRptAlgoHelper.getAlgoDataType(dataTypeMap.getOrDefault(field, "text")))
                .toArray(DataType[]::new);

        // 核算人员id -> (项目列 -> 项目值)
        Map<Long, Map<String, Object>> itemValueMap = new HashMap<>(calPersonIds.size());
        // Every result row of these persons is loaded, including items that were not requested,
        // and the contains check below skips those.
        DynamicObject[] calResults = BusinessDataServiceHelper.load("hsas_caltableentry", null,
                new QFilter[] {new QFilter("calpersonid", "in", calPersonIds)});
        for (DynamicObject calResult : calResults) {
            String itemType = calResult.getString("itemtype");
            String itemField = itemType + "_" + calResult.getLong("itemid");
            if (itemFields.contains(itemField)) {
                // For itemsalary_1001 with data type amount this resolves to
                // hsas_caltableentry.calamountvalue. substringAfter keeps calamountvalue, the
                // property read from the result row.
                String valueField = SalaryRptItemTypeEnum.getEnumByCode(itemType)
                        .getWholeValueFieldCode(dataTypeMap.getOrDefault(itemField, "text"));
                // If a person has two result rows for the same item, the one loaded later
                // overwrites the earlier one.
                itemValueMap.computeIfAbsent(calResult.getLong("calpersonid"), key -> new HashMap<>(16))
                        .put(itemField, calResult.get(StringUtils.substringAfter(valueField, ".")));
            }
        }

        List<Object[]> rows = new ArrayList<>(calPersons.size());
        for (DynamicObject calPerson : calPersons) {
            // A person without matching results gets an empty map, so every item cell in that row
            // is null.
            Map<String, Object> itemValues = itemValueMap.getOrDefault(calPerson.getLong("id"), new HashMap<>(0));
            Object[] row = new Object[fields.size()];
            for (int i = 0; i < row.length; i++) {
                String field = fields.get(i);
                // Indexes below the main field count read from the queried person row, and the
                // rest read the collected item values. Rows follow the order of the person query.
                row[i] = i < mainSelectFields.size() ? calPerson.get(field) : itemValues.get(field);
            }
            rows.add(row);
        }
        return SalaryRptAlgoHelper.buildDataSet(new RowMeta(fields.toArray(new String[0]), dataTypes), rows,
                getClass().getName());
    }
}
