/*
 * Builds a salary detail report in batches over a query entity. doQueryBatchBy fetches only ids
 * and sort fields, cuts them into id batches and caches each batch as an Algo dataset, and doQuery
 * later loads the full rows of one cached batch by its index. Ids are fetched first for one page
 * of queryByBatchSize rows and, in a later load-all call, for the rest; batch numbers continue
 * from queryInfo's total batch count, so cache ids run 0, 1, 2 across both calls. Depending on the
 * sum type sign, batches are either fixed-size or keep all rows of one employee number together,
 * and doQuery adds sequence numbers, subtotals and, on the last batch once everything is loaded, a
 * grand total row. State carried between calls lives in queryInfo's custom parameters: the last
 * sequence number, running totals, distinct file numbers, cached sort and select fields, and the
 * employee number where the first page stopped.
 */
package kd.swc.hsas.report.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.CalPersonQueryHelper;
import kd.swc.hsas.report.helper.SalaryRptAlgoHelper;
import kd.swc.hsas.report.impl.SalaryDetailRptParamHandler;

/**
 * @description 工资明细查询报表
 */
public class SalaryDetailQueryRpt extends SalaryRptPageAbstractPlugin {

    private final Log LOGGER = LogFactory.getLog(SalaryDetailQueryRpt.class);

    /**
     * Custom parameter key for the employee number that closed the first page; written by
     * collectionPersonBatchBy and read by addEndPersonNumFilter.
     */
    private final String CACHEKEY_LASTBATCHENDEMPNUMBER = "lastBatchEndEmpNumber";
    /**
     * Key of the distinct person count inside the running totals map; buildTotalDataSet prints it
     * in the empnumber column of the total row.
     */
    private final String CACHEKEY_COUNT = "count";
    /**
     * Custom parameter key under which the running totals map survives from one batch to the next.
     */
    private final String CACHEKEY_TOTALMAP = "totalMap";

    /**
     * Returns a new handler on each call.
     */
    @Override
    protected SalaryRptParamHandler getRptQueryParamHandler() {
        return new SalaryDetailRptParamHandler();
    }

    @Override
    protected DataSet doQueryBatchBy(ReportQueryParam queryParam, SalaryRptQueryInfo queryInfo, boolean isLoadAll) {
        // queryByBatchSize bounds the first id query, while batchSize is the target number of ids
        // per cached batch.
        int queryByBatchSize = queryInfo.getQueryByBatchSize();
        int batchSize = queryInfo.getBatchSize();
        String selectFields = getSelectFields(queryInfo);
        // 查询条件
        List<QFilter> filters = Lists.newArrayList(queryInfo.getFilters());
        LOGGER.info("SalaryDetailQueryRpt doQueryBatchBy filters:{}", filters);
        // 【T2】queryId
        timeLog.logStart("SalaryDetailQueryRpt doQueryBatchBy queryId");
        // 查询实体元数据
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryInfo.getQueryEntityCode());
        DynamicObjectCollection idCollection;
        // First call: only the first queryByBatchSize rows in sort order are fetched. Load-all
        // call: no row limit, but for person batching the rows up to the stored employee number
        // are filtered out because they were batched already.
        if (!isLoadAll) {
            idCollection = HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType, selectFields,
                    filters.toArray(new QFilter[0]), queryInfo.getOrderByStr(), 0, queryByBatchSize);
        } else {
            addEndPersonNumFilter(queryInfo, filters);
            idCollection = HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType, selectFields,
                    filters.toArray(new QFilter[0]), queryInfo.getOrderByStr());
        }
        // 【T3】queryId
        timeLog.logEnd("SalaryDetailQueryRpt doQueryBatchBy queryId");
        // A null collection leaves no batches cached and no total batch count set.
        if (idCollection == null) {
            LOGGER.info("SalaryDetailQueryRpt doQueryBatchBy idCollection is null...");
            return null;
        }
        // build the new batchIdMap to cache the queryId
        Map<Integer, List<Long>> batchIdMap = Maps.newLinkedHashMapWithExpectedSize(16);
        int totalBatch = countTotalBatch(idCollection, queryInfo, batchIdMap, queryByBatchSize, batchSize, selectFields,
                isLoadAll);
        queryInfo.setTotalBatch(totalBatch);
        // A first page that came back short already holds every matching row, so the report is
        // switched to load-all and that state is cached.
        if (!isLoadAll && idCollection.size() < queryByBatchSize) {
            queryInfo.setLoadAll(true);
            cacheIsLoadAll(queryInfo);
        } else {
            queryInfo.setLoadAll(isLoadAll);
        }
        // 缓存各批次对应的id分片
        cacheBatchIds(queryInfo, batchIdMap);
        // 每次只读取一个批次
        queryParam.byBatchInfo().setCountPerBatch(1);
        List<Long> queryByIds = null;
        // 获取当前批次应该返回的数据
        if (!isLoadAll) {
            // When not loading all, the returned dataset carries totalBatch + 1 placeholder rows
            // of id 0, built only as a count; in the load-all call queryByIds stays null and
            // buildBatchDataSet returns null.
            queryByIds = rebuildBatchIds(totalBatch + 1);
        }
        return buildBatchDataSet(queryByIds);
    }

    @Override
    protected DataSet doQuery(ReportQueryParam reportQueryParam, Object param, SalaryRptQueryInfo queryInfo) {
        // The batch index is 0-based and matches the cache ids written by cacheBatchIds.
        int currentBatchIndex = reportQueryParam.byBatchInfo().getCurrentBatchIndex();
        List<Long> idList = getCurrentBatchInfo(currentBatchIndex, queryInfo);
        // A failed cache lookup and an empty batch are both handled here, so the detail query
        // never runs with no ids.
        if (idList == null || idList.isEmpty()) {
            LOGGER.info("SalaryDetailQueryRpt doQuery currentBatchIndex:{} idList is null or empty, return null.",
                    currentBatchIndex);
            return SalaryRptAlgoHelper.buildDataSet(queryInfo.getRowMeta(), null, this.getClass().getName());
        }
        // 【T2】queryDetail
        timeLog.logStart("SalaryDetailQueryRpt doQuery queryDetail");
        CalPersonQueryHelper calPersonQueryHelper = new CalPersonQueryHelper();
        DataSet detailDataSet = calPersonQueryHelper.buildDetailDataSet(queryInfo.getQueryEntityCode(), idList,
                queryInfo.getMainSelectFields(), queryInfo.getItemTypeToIdMap(), queryInfo.getDataTypeMap());
        // 【T3】queryDetail
        timeLog.logEnd("SalaryDetailQueryRpt doQuery queryDetail");
        // rowtype marks the kind of row: 1 for detail, 2 for subtotal, 3 for total; the
        // person-subtotal sort uses it to put a person's detail rows ahead of that person's
        // subtotal.
        detailDataSet = detailDataSet.addField("1", "rowtype");
        String[] orderBy = getOrderBy(queryInfo);
        if (orderBy != null) {
            detailDataSet = detailDataSet.orderBy(orderBy);
        }
        // 当前批次设置序号
        detailDataSet = addSeq(queryInfo, detailDataSet, idList.size());
        // 当前批次汇总
        DataSet resultSet = addSubTotalDataSet(queryInfo, detailDataSet.copy(), orderBy);
        // 总计
        return addTotalDataSet(resultSet, detailDataSet, queryInfo, currentBatchIndex);
    }

    /**
     * 计算总批次
     */
    private int countTotalBatch(DynamicObjectCollection idCollection, SalaryRptQueryInfo queryInfo,
                                Map<Integer, List<Long>> batchIdMap, int queryByBatchSize, int batchSize, String selectFields, boolean isLoadAll) {
        int totalBatch;
        // Sign "1" means no subtotals, so batches may cut anywhere; every other sign subtotals per
        // person, so batches keep an employee's rows together.
        if (queryInfo.getSumTypeSign().equals("1")) {
            totalBatch = collectionBatchBy(idCollection, queryInfo, batchIdMap, queryByBatchSize, batchSize, isLoadAll);
        } else {
            totalBatch = collectionPersonBatchBy(idCollection, queryInfo, batchIdMap, batchSize, isLoadAll,
                    selectFields);
        }
        return totalBatch;
    }

    /**
     * 添加序号列
     */
    private DataSet addSeq(SalaryRptQueryInfo queryInfo, DataSet detailDataSet, int size) {
        // lastSeq is the number of detail rows already numbered in earlier batches; this batch's
        // size is added to it for the next batch before numbering starts.
        Integer lastSeq = queryInfo.getCustomPara("lastSeq", Integer.class);
        if (lastSeq == null) {
            lastSeq = 0;
        }
        queryInfo.addCustomPara("lastSeq", size + lastSeq);
        // 设置序号
        detailDataSet = detailDataSet.addField("1", "seqnumber").addBalanceField("seqnumber", "balance");
        detailDataSet = detailDataSet.addField("balance + " + lastSeq, "balance");
        // seq is a string so subtotal and total rows can hold their text labels in the same column
        // when unioned.
        detailDataSet = detailDataSet.addField("cast(balance as string)", "seq");
        return detailDataSet.removeFields("seqnumber").removeFields("balance");
    }

    /**
     * 按分片设置数据
     */
    private int collectionBatchBy(DynamicObjectCollection idCollection, SalaryRptQueryInfo queryInfo,
                                  Map<Integer, List<Long>> batchIdMap, int queryByBatchSize, int batchSize, boolean isLoadAll) {
        List<Long> batchIds = Lists.newArrayListWithExpectedSize(batchSize);
        int totalBatch = queryInfo.getTotalBatch();
        // In the load-all call the first queryByBatchSize rows repeat the first page, already
        // batched, so they are skipped. Example: queryByBatchSize 1000, batchSize 200, starting
        // from a total of 0 the first page gives batches 1 to 5; a load-all result of 2300 rows
        // starts at row 1000 and adds batches 6 to 12, the last holding 100 ids.
        for (int i = isLoadAll ? queryByBatchSize : 0; i < idCollection.size(); i++) {
            // 确保每一个分片都有数据
            if (i == (isLoadAll ? queryByBatchSize : 0) || batchIds.size() == batchSize) {
                totalBatch++;
                batchIds = Lists.newArrayListWithExpectedSize(batchSize);
                batchIdMap.put(totalBatch, batchIds);
            }
            batchIds.add(idCollection.get(i).getLong("id"));
        }
        return totalBatch;
    }

    /**
     * 按人次分片设置数据
     */
    private int collectionPersonBatchBy(DynamicObjectCollection idCollection, SalaryRptQueryInfo queryInfo,
                                        Map<Integer, List<Long>> batchIdMap, int batchSize, boolean isLoadAll, String selectFields) {
        // lastEmpNumberIds collects the ids of the current employee number and restarts at each
        // change, so after the loop it holds the last employee's ids.
        String lastEmpNumber = "";
        Set<Long> lastEmpNumberIds = Sets.newHashSetWithExpectedSize(16);
        List<Long> batchIds = Lists.newArrayListWithExpectedSize(batchSize);
        int totalBatch = queryInfo.getTotalBatch();
        for (int i = 0; i < idCollection.size(); i++) {
            DynamicObject dyn = idCollection.get(i);
            String currEmpNumber = dyn.getString("empnumber");
            // A batch is only closed when the employee number changes, so one person's rows never
            // split and a batch can exceed batchSize. Example with batchSize 3 and numbers A, A,
            // B, B, C: A opens batch 1, B joins it at size 2, and C opens batch 2 because batch 1
            // then holds 4.
            if (!lastEmpNumber.equals(currEmpNumber)) {
                lastEmpNumberIds = Sets.newHashSetWithExpectedSize(16);
                if (i == 0 || batchIds.size() >= batchSize) {
                    // 首行或当前分片已满时遇到新工号，视为新增批次
                    totalBatch++;
                    batchIds = Lists.newArrayListWithExpectedSize(batchSize);
                    batchIdMap.put(totalBatch, batchIds);
                }
            }
            Long id = dyn.getLong("id");
            batchIds.add(id);
            lastEmpNumberIds.add(id);
            lastEmpNumber = currEmpNumber;
        }
        // A full first page may stop in the middle of the last person's rows; those ids are
        // dropped and all of that person's rows are fetched again by addPersonData into batchIds,
        // which is the same list stored in batchIdMap.
        if (!isLoadAll && idCollection.size() >= queryInfo.getQueryByBatchSize() && !CollectionUtils.isEmpty(batchIds)) {
            // 分批当若当前一次查询能否查完所有数据,且当前有数据
            // 不缓存最后一条工持单号
            batchIds.removeAll(lastEmpNumberIds);
            // 调整当前批次，根据当前次查询的结束工号，在此次查一次，把该工号的剩余记录全查出来
            addPersonData(queryInfo, batchIds, lastEmpNumber, selectFields);
            // 记录最后工号
            queryInfo.addCustomPara(CACHEKEY_LASTBATCHENDEMPNUMBER, lastEmpNumber);
        }
        return totalBatch;
    }

    /**
     * 当前批次小计
     */
    private DataSet addSubTotalDataSet(SalaryRptQueryInfo queryInfo, DataSet detailDataSet, String[] orderBy) {
        DataSet resultSet = null;
        switch (queryInfo.getSumTypeSign()) {
            case "1":
                // 无小计
                return detailDataSet;
            // Sign "0" returns subtotal rows only, without the detail rows.
            case "0":
                // 按小计
                resultSet = buildSubTotalDataSet(detailDataSet.copy(), queryInfo);
                break;
            case "2":
                // 按人员小计
                DataSet subTotalDataSet = buildSubTotalDataSet(detailDataSet.copy(), queryInfo);
                // Detail and subtotal rows are unioned; buildSubTotalDataSet gives the subtotal
                // rows the same column list for this.
                resultSet = detailDataSet.union(subTotalDataSet);
                break;
            // Any other sign leaves resultSet null, and null is returned.
            default:
                break;
        }
        if (orderBy != null && resultSet != null) {
            // 小计与明细合并后重新排序
            resultSet = resultSet.orderBy(orderBy);
        }
        return resultSet;
    }

    /**
     * 获取所有排序字段
     */
    private String[] getOrderBy(SalaryRptQueryInfo queryInfo) {
        // Sort fields come from the comma-separated orderByStr; an empty string means no sorting
        // at all.
        String orderByStr = queryInfo.getOrderByStr();
        if (StringUtils.isEmpty(orderByStr)) {
            return null;
        }
        String[] orderBy = orderByStr.split(",");
        // For person subtotals rowtype is inserted as the third key, after the first two sort
        // fields, so a person's detail rows (1) sort before the subtotal (2): a, b, c becomes a,
        // b, rowtype, c. This expects at least two sort fields, and the result is cached in
        // queryInfo as newOrderBy.
        if (queryInfo.getSumTypeSign().equals("2")) {
            String[] newOrderBy = queryInfo.getCustomPara("newOrderBy", String[].class);
            if (newOrderBy == null) {
                newOrderBy = new String[orderBy.length + 1];
                for (int i = 0; i < newOrderBy.length; i++) {
                    if (i < 2) {
                        newOrderBy[i] = orderBy[i];
                    } else if (i == 2) {
                        newOrderBy[i] = "rowtype";
                    } else {
                        newOrderBy[i] = orderBy[i - 1];
                    }
                }
                queryInfo.addCustomPara("newOrderBy", newOrderBy);
            }
            return newOrderBy;
        }
        return orderBy;
    }

    private List<Long> getCurrentBatchInfo(int currentBatchIndex, SalaryRptQueryInfo queryInfo) {
        // Cache ids are the page id plus the 0-based batch index, the same scheme cacheBatchIds
        // writes.
        String cacheId = queryInfo.getPageId() + "_batch_" + currentBatchIndex;
        CachedDataSet idDataSet;
        // A failed lookup is logged and returns null, which doQuery treats as an empty batch.
        try {
            idDataSet = Algo.getCacheDataSet(cacheId);
        } catch (Exception exception) {
            LOGGER.info("SalaryDetailQueryRpt getCurrentBatchInfo getCacheDataSet(cacheId:{}) error : " + exception, cacheId);
            return null;
        }
        List<Row> list = idDataSet.getList(0, idDataSet.getRowCount());
        List<Long> idList = Lists.newArrayListWithExpectedSize(idDataSet.getRowCount());
        list.forEach(obj -> idList.add(obj.getLong("id")));
        return idList;
    }

    /**
     * 添加总计数据集
     */
    private DataSet addTotalDataSet(DataSet resultSet, DataSet detailDataSet, SalaryRptQueryInfo queryInfo,
                                    int currentBatchIndex) {
        // Totals are folded in on every batch, even those that do not show the total row, because
        // the running totals live in queryInfo and the last batch reads them.
        if (!queryInfo.isShowTotal()) {
            return resultSet;
        }
        Map<String, Object> totalRowInfoMap = cacheTotalRowInfo(detailDataSet.copy(), queryInfo);
        // Only the last batch (index totalBatch - 1), and only once all rows have been loaded,
        // gets the total row; before load-all the batch count is still incomplete.
        if (currentBatchIndex == queryInfo.getTotalBatch() - 1 && queryInfo.isLoadAll()) {
            // 总计
            DataSet totalDataSet = buildTotalDataSet(detailDataSet.copy(), totalRowInfoMap);
            // 添加总计
            resultSet = resultSet.union(totalDataSet);
        }
        return resultSet;
    }

    private DataSet buildTotalDataSet(DataSet dataSet, Map<String, Object> totalRowInfoMap) {
        String totalStr = ResManager.loadKDString("总计", "SalaryDetailQueryRpt_1", "swc-hsas-report",
                new Object[0]);
        String personStr = ResManager.loadKDString("人次", "SalaryDetailQueryRpt_2", "swc-hsas-report",
                new Object[0]);
        // Each column becomes a select expression: the total text for seq, the person count in
        // empnumber, 3 for rowtype, the accumulated value as a literal where the map has one and
        // null otherwise, so the row lines up with the detail rows in the union.
        String[] fieldNames = dataSet.getRowMeta().getFieldNames();
        String[] totalFieldNames = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Object itemValue = totalRowInfoMap.get(fieldName);
            if (fieldName.equals("seq")) {
                fieldName = "'" + totalStr + "' " + "seq";
            } else if (fieldName.equals("empnumber")) {
                fieldName = "'" + totalRowInfoMap.get(CACHEKEY_COUNT) + personStr + "' as " + "empnumber";
            } else if ("rowtype".equals(fieldName)) {
                fieldName = "3 rowtype";
            } else if (itemValue != null) {
                // toPlainString keeps very large or small sums out of exponent form, so the
                // literal reads as an ordinary number in the expression.
                if (itemValue instanceof BigDecimal) {
                    itemValue = ((BigDecimal) itemValue).toPlainString();
                }
                fieldName = itemValue + " " + fieldName;
            } else {
                fieldName = "null " + fieldName;
            }
            totalFieldNames[i] = fieldName;
        }
        // Grouping with no keys collapses the dataset into a single group, so the select yields
        // one total row built from literals.
        dataSet = dataSet.groupBy().finish();
        return dataSet.select(totalFieldNames);
    }

    /**
     * 缓存并统计已查询的所有数量
     */
    private Map<String, Object> cacheTotalRowInfo(DataSet detailDataSet, SalaryRptQueryInfo queryInfo) {
        // The map persists across batches in queryInfo; an absent or empty map is replaced by a
        // new one that is stored first, so the additions below land in the stored instance.
        Map<String, Object> totalRowInfoMap = queryInfo.getCustomPara(CACHEKEY_TOTALMAP, Map.class);
        if (CollectionUtils.isEmpty(totalRowInfoMap)) {
            totalRowInfoMap = Maps.newLinkedHashMapWithExpectedSize(queryInfo.getSumFieldCodes().size() + 1);
            queryInfo.addCustomPara(CACHEKEY_TOTALMAP, totalRowInfoMap);
        }
        itemValueCount(detailDataSet, queryInfo, totalRowInfoMap);
        fileNumberCount(detailDataSet, queryInfo, totalRowInfoMap);
        return totalRowInfoMap;
    }

    /**
     * 工资项合计
     */
    private void itemValueCount(DataSet detailDataSet, SalaryRptQueryInfo queryInfo, Map<String, Object> totalRowInfoMap) {
        Set<String> sumFieldCodes = queryInfo.getSumFieldCodes();
        // Sums are taken per currency, but every currency group adds into the same per-field
        // total, and the currency entry keeps the value of the last group read.
        GroupbyDataSet groupbyDataSet = detailDataSet.copy().groupBy(new String[]{"hsas_calpayrolltask.payrollgroupv.currency"});
        if (!CollectionUtils.isEmpty(sumFieldCodes)) {
            sumFieldCodes.forEach(groupbyDataSet::sum);
        }
        DataSet totalDataSet = groupbyDataSet.finish();
        for (Row row : totalDataSet) {
            for (String sumFieldCode : sumFieldCodes) {
                Object oldValue = totalRowInfoMap.get(sumFieldCode);
                // A field without a previous total starts at zero, and a null group sum counts as
                // zero.
                if (oldValue == null) {
                    oldValue = new BigDecimal(0);
                }
                BigDecimal currentValue = row.getBigDecimal(sumFieldCode) == null ? new BigDecimal(0)
                        : row.getBigDecimal(sumFieldCode);
                currentValue = currentValue.add((BigDecimal) oldValue);
                totalRowInfoMap.put(sumFieldCode, currentValue);
            }
            totalRowInfoMap.put("hsas_calpayrolltask.payrollgroupv.currency",
                    row.get("hsas_calpayrolltask.payrollgroupv.currency"));
        }
    }

    /**
     * 计算人员数量
     */
    private void fileNumberCount(DataSet detailDataSet, SalaryRptQueryInfo queryInfo,
                                 Map<String, Object> totalRowInfoMap) {
        int fileNumberCount;
        // With fixed-size batches one person can span two batches, so distinct file numbers are
        // kept in a set across batches; files F1, F1, F2 then F3 count 2 after the first batch and
        // 3 after the second.
        if (queryInfo.getSumTypeSign().equals("1")) {
            // 根据档案编号去重
            Set<String> fileNumberSet = queryInfo.getCustomPara("fileNumberSet", Set.class);
            if (fileNumberSet == null) {
                fileNumberSet = Sets.newHashSetWithExpectedSize(16);
                queryInfo.addCustomPara("fileNumberSet", fileNumberSet);
            }
            for (Row row : detailDataSet) {
                fileNumberSet.add(row.getString("filenumber"));
            }
            fileNumberCount = fileNumberSet.size();
        } else {
            // Person batches never split a person, so this batch's distinct file numbers can
            // simply be added to the earlier count.
            fileNumberCount = detailDataSet.count("filenumber", true);
            Object oldPersonCount = totalRowInfoMap.get(CACHEKEY_COUNT) == null ? 0
                    : totalRowInfoMap.get(CACHEKEY_COUNT);
            fileNumberCount = fileNumberCount + (int) oldPersonCount;
        }
        totalRowInfoMap.put(CACHEKEY_COUNT, fileNumberCount);
    }

    /**
     * 当前批次小计
     */
    private DataSet buildSubTotalDataSet(DataSet detailDataSet, SalaryRptQueryInfo queryInfo) {
        Set<String> sumFieldCodes = queryInfo.getSumFieldCodes();
        // The resource text already carries its quotes, so it is used directly as a string literal
        // in the select.
        String subTotalStr = ResManager.loadKDString("'小计'", "MonthlyDeptSalaryQueryRpt_1",
                "swc-hsas-report", new Object[0]);
        // One subtotal row per employee number, employee id and currency, summing each summed
        // field.
        GroupbyDataSet subTotalGroupBy = detailDataSet.groupBy(new String[]{"empnumber", "hsas_employee.id",
                "hsas_calpayrolltask.payrollgroupv.currency"});
        // 对汇总字段求和
        if (!CollectionUtils.isEmpty(sumFieldCodes)) {
            sumFieldCodes.forEach(subTotalGroupBy::sum);
        }
        // 取姓名
        subTotalGroupBy.maxP("hsas_calpayrolltask.payrollgroupv.currency", "name", "name");
        DataSet subTotalDataSet = subTotalGroupBy.finish();

        // The column list follows the detail dataset so the union lines up: seq gets the label,
        // rowtype 2, group keys, name and summed fields keep their values, and every other column
        // is null.
        String[] fieldNames = detailDataSet.getRowMeta().getFieldNames();
        String[] subTotalFieldNames = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            if (fieldName.equals("seq")) {
                fieldName = subTotalStr + " " + "seq";
            } else if ("rowtype".equals(fieldName)) {
                fieldName = "2 rowtype";
            } else {
                // 非小计字段
                if (!(sumFieldCodes.contains(fieldName) || fieldName.equals("empnumber")
                        || fieldName.equals("hsas_calpayrolltask.payrollgroupv.currency")
                        || fieldName.equals("name") || fieldName.equals("hsas_employee.id"))) {
                    fieldName = "null " + fieldName;
                }
            }
            subTotalFieldNames[i] = fieldName;
        }
        return subTotalDataSet.select(subTotalFieldNames);
    }

    /**
     * 非按分片汇总时，全量查询只查询缓存的结束工号之后的数据
     */
    private void addEndPersonNumFilter(SalaryRptQueryInfo queryInfo, List<QFilter> filters) {
        String lastBatchEndEmpNumber = queryInfo.getCustomPara(CACHEKEY_LASTBATCHENDEMPNUMBER, String.class);
        // Only person batching stores an end employee number, and that person's rows were already
        // gathered by addPersonData, so the load-all query starts after it: greater numbers for an
        // ascending sort, smaller ones otherwise. This expects empnumber in the sort field map.
        if (!queryInfo.getSumTypeSign().equals("1")
                && !StringUtils.isEmpty(lastBatchEndEmpNumber)) {
            Map<String, String> orderByFieldMap = queryInfo.getOrderByFieldMap();
            String employeeSortType = orderByFieldMap.get("empnumber");
            String comparator = employeeSortType.equals("ASC") ? ">" : "<";
            filters.add(new QFilter("empnumber", comparator, lastBatchEndEmpNumber));
        }
    }

    /**
     * 添加该人员剩余记录
     */
    private void addPersonData(SalaryRptQueryInfo queryInfo, List<Long> batchIds, String lastEmpNumber,
                               String selectFields) {
        // Starts from a copy of the report filter list so the extra employee filter does not end
        // up in queryInfo's list.
        List<QFilter> filters = Lists.newArrayList(queryInfo.getFilters());
        filters.add(new QFilter("empnumber", "=", lastEmpNumber));
        // 查询实体元数据
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryInfo.getQueryEntityCode());
        DynamicObjectCollection idCollection = HRQueryEntityHelper.getInstance().getQueryDyoColl(queryEntityType,
                selectFields, filters.toArray(new QFilter[0]), queryInfo.getOrderByStr());
        // Ids are appended in the report's sort order to the list already stored in batchIdMap.
        for (DynamicObject obj : idCollection) {
            batchIds.add(obj.getLong("id"));
        }
    }

    /**
     * 缓存分片id DataSet
     */
    private void cacheBatchIds(SalaryRptQueryInfo queryInfo, Map<Integer, List<Long>> batchIdMap) {
        String pageId = queryInfo.getPageId();
        // The page id is part of every cache id, so caching without it is refused with an
        // exception.
        if (StringUtils.isEmpty(pageId)) {
            throw new KDBizException("SalaryDetailQueryRpt cacheBatchIds : pageId can not null when cache idDataSet.");
        }
        if (CollectionUtils.isEmpty(batchIdMap)) {
            return;
        }
        // Map keys start at 1 while doQuery's batch index starts at 0, hence the minus 1: key 6 is
        // cached as batch 5.
        for (Map.Entry<Integer, List<Long>> batchEntry : batchIdMap.entrySet()) {
            DataSet idDataSet = buildBatchDataSet(batchEntry.getValue());
            if (idDataSet == null) {
                continue;
            }
            CacheHint cacheHint = CacheHint.getDefault();
            cacheHint.setCacheId(pageId + "_batch_" + (batchEntry.getKey() - 1));
            idDataSet.cache(cacheHint);
        }
    }

    /**
     * 重新构造每一个批次返回的id分片
     */
    private List<Long> rebuildBatchIds(int totalBatch) {
        // Only the size matters: the list holds totalBatch copies of 0L, and the caller passes
        // totalBatch + 1.
        List<Long> queryByIds = Lists.newArrayListWithCapacity(totalBatch);
        for (int i = 0; i < totalBatch; i++) {
            queryByIds.add(0L);
        }
        return queryByIds;
    }

    /**
     * 必要字段
     */
    private String getSelectFields(SalaryRptQueryInfo queryInfo) {
        // Computed once per query and cached: id is needed for batching, empnumber for person
        // batches and the end filter, and every sort field so the id query can order by it.
        String batchBySelectFields = queryInfo.getCustomPara("batchBySelectFields", String.class);
        if (batchBySelectFields == null) {
            Set<String> selectFields = Sets.newHashSet("id", "empnumber", "hsas_employee.id");
            Map<String, String> orderByFieldMap = queryInfo.getOrderByFieldMap();
            if (orderByFieldMap != null) {
                orderByFieldMap.entrySet().forEach(obj -> selectFields.add(obj.getKey()));
            }
            batchBySelectFields = String.join(",", selectFields);
            queryInfo.addCustomPara("batchBySelectFields", batchBySelectFields);
        }
        return batchBySelectFields;
    }

    /**
     * 构造id DataSet
     */
    private DataSet buildBatchDataSet(List<Long> ids) {
        // Null or empty ids return null, which cacheBatchIds skips.
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        // A single long id column; each id is appended as one row.
        RowMeta rowMeta = new RowMeta(new Field[]{new Field("id", DataType.LongType)});
        DataSetBuilder dataSetBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Object id : ids) {
            dataSetBuilder.append(new Object[]{id});
        }
        return dataSetBuilder.build();
    }
}
