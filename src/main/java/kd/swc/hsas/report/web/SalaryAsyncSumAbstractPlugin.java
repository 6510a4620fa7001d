/*
 * Runs a summary report query in pages. It loads every matching calculation-person primary key up
 * front, then fetches detail rows PAGESIZE keys at a time. Each page's rows are grouped and summed
 * into preDataSet, a running aggregate merged with the result of earlier pages. personDataSet is
 * kept in step and holds one row per distinct combination of group fields and person, for head
 * counts. query resets all state, then runs beforeQuery, buildTotalCount and buildData in that
 * order. Progress moves from 0 up to at most 99 while pages load and is set to 100 only when
 * getColumns runs.
 */
package kd.swc.hsas.report.web;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Input;
import kd.bos.algo.input.CollectionInput;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.CalPersonQueryHelper;

/**
 * 汇总报表查询，按人员分页查询明细并汇总
 *
 */
public abstract class SalaryAsyncSumAbstractPlugin extends SalaryRptBaseAbstractPlugin {

    private static final Log log = LogFactory.getLog(SalaryAsyncSumAbstractPlugin.class);
    /**
     * Number of primary keys found by buildTotalCount; the denominator of the progress percent,
     * and 0 means no data.
     */
    public Integer totalCount;
    /**
     * Number of keys whose page has been merged so far; the numerator of the progress percent.
     */
    public Integer alreadyCount; //已经查询成功的人员数量
    /**
     * Set only when a page request returns no keys; this ends the paging loop in buildData.
     */
    public boolean isLoadAllData;
    /**
     * Running grouped sums over all pages merged so far; replaced after every page.
     */
    public DataSet preDataSet;

    /**
     * Released in buildData's finally block, after buildResultData has returned.
     */
    public DataSet personDataSet; //按分组字段和人员分组的数据集

    public boolean isShowTotal = true;

    public static final String FIELD_PERSON = "hsas_employee.id";
    public static final String FIELD_PERSONNUM = "personnum";
    public static final String FIELD_SEQ = "seq";

    /**
     * Page size for slicing calPersonIds; see getCalPersonIds.
     */
    public static final int PAGESIZE = 1000;

    /**
     * Ids are stored as Long after parsing; the element type stays Object.
     */
    private List<Object> calPersonIds;

    @Override
    protected DataSet query(ReportQueryParam reportQueryParam, Object selectObj, SalaryRptQueryInfo queryInfo) {
        // Paging state lives in instance fields, so counters, the id list, the loaded-all flag and
        // the aggregate sets are reset at the start of every query.
        this.setProgress(0);
        this.queryInfo = queryInfo;
        this.totalCount = 0;
        this.alreadyCount = 0;
        this.isLoadAllData = false;
        this.preDataSet = null;
        this.personDataSet = null;
        this.isShowTotal = queryInfo.isShowTotal();
        this.calPersonIds = new ArrayList<>(10);

        timeLog.logStart("SalaryAsyncSumAbstractPlugin query beforeQuery");
        // beforeQuery must run before buildData, because it adds the person and id fields that the
        // person grouping relies on.
        beforeQuery(reportQueryParam, selectObj, queryInfo);
        timeLog.logEnd("SalaryAsyncSumAbstractPlugin query beforeQuery");

        timeLog.logStart("SalaryAsyncSumAbstractPlugin query buildTotalCount");
        buildTotalCount();
        timeLog.logEnd("SalaryAsyncSumAbstractPlugin query buildTotalCount");

        log.info("SalaryAsyncSumAbstractPlugin totalCount {}", totalCount);

        timeLog.logStart("SalaryAsyncSumAbstractPlugin query buildData");
        DataSet dataSet = buildData();
        timeLog.logEnd("SalaryAsyncSumAbstractPlugin query buildData");

        return dataSet;
    }

    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        columns = super.getColumns(columns);
        this.setProgress(100);
        return columns;
    }

    protected void beforeQuery(ReportQueryParam reportQueryParam, Object selectObj, SalaryRptQueryInfo queryInfo) {
        // The main select list is changed in place, so later queries built from queryInfo include
        // these fields.
        this.initDetailMainSelectFields(queryInfo);
    }

    private void initDetailMainSelectFields(SalaryRptQueryInfo queryInfo) {
        List<String> detailSelectProperties = queryInfo.getMainSelectFields();
        if (!detailSelectProperties.contains(FIELD_PERSON)) {
            detailSelectProperties.add(FIELD_PERSON);
        }
        if (!detailSelectProperties.contains("id")) {
            detailSelectProperties.add("id");
        }
    }

    protected void buildTotalCount() {
        List<QFilter> qFilters = new ArrayList<>(queryInfo.getFilters());
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryInfo.getQueryEntityCode());
        // All primary keys matching the report filters are fetched in one call. The filters are
        // copied into a new list, so the array passed in is independent of queryInfo's list.
        List<Object> list = HRQueryEntityHelper.getInstance().queryAllPkByKSql(queryEntityType
                , qFilters.toArray(new QFilter[0])
                , null);
        // If the helper returns null, totalCount stays 0 and calPersonIds stays empty, so
        // buildData returns an empty data set.
        if (list != null) {
            // Each key is parsed from its string form; a non-numeric key throws
            // NumberFormatException.
            calPersonIds = list.stream()
                    .map(obj -> Long.parseLong(obj.toString()))
                    .collect(Collectors.toList());
            totalCount = calPersonIds.size();
        }
    }

    private List<Object> getCalPersonIds(Integer currPageId) {
        // Example with 2500 ids: page 0 gives indexes 0 to 1000, page 2 gives 2000 to 2500 (end
        // clamped to size), and page 3 starts at 3000, past the size, so it returns an empty list.
        // With exactly 2000 ids, page 2 starts at 2000 and is already empty.
        int startIndex = currPageId * PAGESIZE;
        if (calPersonIds != null && calPersonIds.size() > startIndex) {
            int endIndex = (currPageId + 1) * PAGESIZE;
            endIndex = (calPersonIds.size() >= endIndex ? endIndex : calPersonIds.size());
            // subList is a view onto calPersonIds, not a copy.
            return calPersonIds.subList(startIndex, endIndex);
        } else {
            return new ArrayList<>(0);
        }
    }

    protected DataSet buildData() {
        // With no keys the paging loop is skipped entirely and the caller receives a data set with
        // the report row meta but no rows.
        if (totalCount == 0) {
            this.setProgress(99);
            return createEmptyDataSet();
        }

        try {
            int currPageIndex = 0;
            // The loop always ends with one extra call that gets an empty page, sets isLoadAllData
            // and returns.
            while (!isLoadAllData) {
                timeLog.logStart("SalaryAsyncSumAbstractPlugin buildPageData");
                buildPageData(currPageIndex);
                currPageIndex++;
                timeLog.logEnd("SalaryAsyncSumAbstractPlugin buildPageData");
                log.info("SalaryAsyncSumAbstractPlugin alreadyCount {}", alreadyCount);
            }
            return buildResultData();
        } finally {
            // This runs whether or not an exception occurs, releasing both aggregates and moving
            // progress to 99.
            if (preDataSet != null) {
                preDataSet.close();
            }
            if (personDataSet != null) {
                personDataSet.close();
            }

            this.setProgress(99);
        }
    }

    private void buildPageData(int currPageIndex) {
        timeLog.logStart("SalaryAsyncSumAbstractPlugin buildPageData queryId");
        List<Object> pkList = getCalPersonIds(currPageIndex);
        // An empty page is the only stop signal; progress then becomes 99 because isLoadAllData is
        // already set.
        if (pkList == null || pkList.size() == 0) {
            isLoadAllData = true;
            this.setProgress(getCurrentPercent());
            return;
        }

        timeLog.logEnd("SalaryAsyncSumAbstractPlugin buildPageData queryId");

        timeLog.logStart("SalaryAsyncSumAbstractPlugin buildPageData queryDetail");
        // 根据分页id，查询实际明细信息，并汇总
        CalPersonQueryHelper queryHelper = new CalPersonQueryHelper();
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryInfo.getQueryEntityCode());
        // The detail set is opened with try-with-resources and closed once it has been merged into
        // the aggregates.
        try (DataSet detailDataSet = queryHelper.buildDetailDataSet(queryEntityType
                , pkList, queryInfo.getMainSelectFields()
                , queryInfo.getItemTypeToIdMap()
                , queryInfo.getDataTypeMap())) {
            timeLog.logEnd("SalaryAsyncSumAbstractPlugin buildPageData queryDetail");

            timeLog.logStart("SalaryAsyncSumAbstractPlugin buildPageData buildPreDataSet");
            buildPreDataSet(detailDataSet);
            timeLog.logEnd("SalaryAsyncSumAbstractPlugin buildPageData buildPreDataSet");
        }

        // The count grows only after the page is merged, so the percent reflects completed work.
        alreadyCount += pkList.size();
        this.setProgress(getCurrentPercent());
    }

    protected void buildPreDataSet(DataSet detailDataSet) {
        // countStructure为1时，将任职行政组织字段改为adminorg.id
        if ("1".equals(queryInfo.getCustomPara("countStructure", String.class))) {
            // The value is copied into a new column named adminorg.id before the original column
            // is removed; reversing the two steps would lose the value.
            detailDataSet = detailDataSet.addField("hsas_empposorgrelhr.adminorg.id", "adminorg.id");
            detailDataSet = detailDataSet.removeFields("hsas_empposorgrelhr.adminorg.id");
        }

        // 人员分组信息，目前只用于统计人数
        buildPersonGroupDataSet(detailDataSet);

        // The person grouping uses a copy of detailDataSet, which leaves the original available
        // for the summing step here.
        buildGroupDataSet(detailDataSet);
    }

    private void buildGroupDataSet(DataSet detailDataSet) {
        // 数据集分组 + 合并历史数据集
        List<String> groupByFields = new ArrayList<>(queryInfo.getGroupByFields());

        List<String> fieldNameList = new ArrayList<>(groupByFields);
        fieldNameList.addAll(queryInfo.getSumFieldCodes());

        String[] fieldNames = fieldNameList.toArray(new String[0]);
        if (preDataSet != null) {
            // The page is cut down to the group and sum fields so that its columns line up with
            // preDataSet for the union. Grouping the union again gives sums of partial sums, which
            // equal the overall sums.
            detailDataSet = detailDataSet.copy().select(fieldNames).union(preDataSet);
        }

        // 根据分组求和
        GroupbyDataSet groupByDataSet = detailDataSet.groupBy(groupByFields.toArray(new String[0]));
        for (String sumField: queryInfo.getSumFieldCodes()) {
            // Null values count as 0. Example: a group with total 100 from earlier pages and this
            // page's values 30 and null sums to 130.
            groupByDataSet=groupByDataSet.sum("case when " + sumField + " is null then 0 else " + sumField + " end ", sumField);
        }
        preDataSet = groupByDataSet.finish();
        // The select keeps group fields first, then the sum fields, in the order used for the next
        // page's union.
        preDataSet = preDataSet.select(fieldNames);
    }

    private void buildPersonGroupDataSet(DataSet detailDataSet) {
        // 数据集分组 + 合并历史数据集
        List<String> groupByPersonFields = new ArrayList<>(queryInfo.getGroupByFields());
        if (!groupByPersonFields.contains(FIELD_PERSON)) {
            groupByPersonFields.add(FIELD_PERSON);
        }

        DataSet currPersonDataSet = null;
        try {
            currPersonDataSet = detailDataSet.copy().select(groupByPersonFields.toArray(new String[0]));
            if (personDataSet != null) {
                // Grouping with no aggregates removes duplicates. A person who appears on several
                // pages in the same group therefore stays one row.
                personDataSet = currPersonDataSet.union(personDataSet)
                        .groupBy(groupByPersonFields.toArray(new String[0])).finish();
            } else {
                personDataSet = currPersonDataSet.groupBy(groupByPersonFields.toArray(new String[0])).finish();
            }
        } finally {
            if (currPersonDataSet != null) {
                currPersonDataSet.close();
            }
        }
    }

    protected DataSet buildResultData() {
        // The final columns are projected in the order of the report row meta.
        return preDataSet.select(queryInfo.getRowMeta().getFieldNames());
    }

    public DataSet addPersonNumField(DataSet dataSet) {
        DataSet personSumDataSet = null;
        try {
            // The key concatenates the group field values. With group fields f1 and f2 the
            // expression becomes "' ' + f1+f2", after the trailing '+' is cut off on the next
            // line.
            StringBuilder joinStringBuilder = new StringBuilder("' ' + ");
            for (String groupByField : queryInfo.getGroupByFields()) {
                joinStringBuilder.append(groupByField).append('+');
            }
            String joinStr = joinStringBuilder.substring(0, joinStringBuilder.length() - 1);

            dataSet = dataSet.addField(joinStr, "joinstr");

            GroupbyDataSet personGroupByDataSet = personDataSet.copy().groupBy(queryInfo.getGroupByFields().toArray(new String[0]));
            // The count is distinct per group, so a person with several detail rows in one group
            // counts once.
            personGroupByDataSet = personGroupByDataSet.countDistinct(new String[]{FIELD_PERSON}, FIELD_PERSONNUM);
            personSumDataSet = personGroupByDataSet.finish();

            personSumDataSet = personSumDataSet.addField(joinStr, "joinstr");
            // After this step the person counts hold only personnum and joinstr, so the join adds
            // no duplicate group columns.
            personSumDataSet = personSumDataSet.removeFields(queryInfo.getGroupByFields().toArray(new String[0]));

            // 用人数列替换末尾的关联字段
            String[] fieldNames = dataSet.getRowMeta().getFieldNames();
            // The field list is read after joinstr was added, so its last entry is joinstr.
            // Swapping it for personnum outputs the original columns plus the count in its place.
            fieldNames[fieldNames.length - 1] = FIELD_PERSONNUM;
            dataSet = dataSet.join(personSumDataSet).on("joinstr", "joinstr").select(fieldNames).finish();
        } finally {
            if (personSumDataSet != null){
                personSumDataSet.close();
            }
        }
        return dataSet;
    }

    public DataSet buildSeqDataSet(DataSet dataSet) {

        // The balance field runs over the constant 1 column and supplies the number that becomes
        // seq. The two helper columns are dropped afterwards.
        dataSet = dataSet.addField("1", "seq_str").addBalanceField("seq_str","seq_balance");
        dataSet = dataSet.addField("cast(seq_balance as string)", FIELD_SEQ);
        dataSet = dataSet.removeFields("seq_str").removeFields("seq_balance");
        return dataSet;
    }

    public DataSet createEmptyDataSet(){
        // The input has the report row meta but an empty row list, so the data set has the columns
        // and no rows.
        CollectionInput inputs = new CollectionInput(queryInfo.getRowMeta(), new ArrayList<>());
        return Algo.create(getClass().getName()).createDataSet(new Input[]{inputs});
    }

    private int getCurrentPercent(){
        int percent = 0;
        if (isLoadAllData) {
            percent = 99;
        } else {
            // The ratio is truncated to four decimals, then scaled to 99. Example: 1000 of 2500
            // gives 0.4000 × 99 = 39.6, and intValue makes it 39. The cap keeps 100 for
            // getColumns. totalCount is non-zero here because buildData returns early when it is
            // 0.
            percent = new BigDecimal(alreadyCount).divide(new BigDecimal(totalCount),4, RoundingMode.DOWN)
                    .multiply(new BigDecimal("99")).intValue();
            percent = percent > 99 ? 99 : percent;
        }

        log.info("SalaryAsyncSumAbstractPlugin percent {}", percent);
        return percent;
    }

}
