/*
 * Stand-in for the host platform: starts a report list-data plug-in the way the platform does.
 * main(plug-in class name, input JSON file) loads the file's metadata and data into the stand-in
 * store, builds the query param from its customParam and filter sections, drives the plug-in batch
 * by batch, and prints the visible columns' captions, the rows and the last progress.
 */
package kd.bos.entity.report;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDBizException;
import kd.bos.orm.StandInStore;
import kd.bos.orm.query.QFilter;

public class ReportHost {

    /** What a run shows: the columns, the rows of every batch in order, and the last progress. */
    public record Result(List<AbstractReportColumn> columns, List<Row> rows, Integer progress) {

        /** The visible leaf columns, each as {caption, field key}; under a group "Group/Caption". */
        public List<String[]> leafColumns() {
            List<String[]> leaves = new ArrayList<>();
            addLeaves(columns, "", leaves);
            return leaves;
        }

        private static void addLeaves(List<AbstractReportColumn> columns, String prefix, List<String[]> leaves) {
            for (AbstractReportColumn column : columns) {
                String caption = prefix + column.getCaption();
                if (column instanceof ReportColumnGroup) {
                    addLeaves(((ReportColumnGroup) column).getChildren(), caption + "/", leaves);
                } else if (!((ReportColumn) column).isHide()) {
                    leaves.add(new String[] {caption, column.getFieldKey()});
                }
            }
        }
    }

    public static void main(String[] args) throws Throwable {
        try {
            Result result = run(args[0], load(args[1]));
            List<String[]> leaves = result.leafColumns();
            System.out.println(leaves.stream().map(leaf -> leaf[0]).collect(Collectors.joining("\t")));
            for (Row row : result.rows()) {
                System.out.println(leaves.stream().map(leaf -> text(row.get(leaf[1]))).collect(Collectors.joining("\t")));
            }
            if (result.progress() != null) {
                System.out.println("progress: " + result.progress());
            }
        } catch (KDBizException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    private static String text(Object value) {
        return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    /**
     * Loads an input file into the stand-in store and builds the query param from it: customParam
     * entries go to getCustomParam(); filter entries to the filter, but "qfilters" (a list of
     * [property, cp, value]) to getQFilters() and "commfilter" (entity -> one triple) to
     * getCommFilter().
     */
    public static ReportQueryParam load(String inputFile) {
        JsonObject input = StandInStore.load(inputFile);
        ReportQueryParam param = new ReportQueryParam();
        if (input.has("customParam")) {
            input.getAsJsonObject("customParam").entrySet()
                    .forEach(entry -> param.getCustomParam().put(entry.getKey(), StandInStore.toJava(entry.getValue())));
        }
        if (input.has("filter")) {
            FilterInfo filter = param.getFilter();
            for (Map.Entry<String, JsonElement> entry : input.getAsJsonObject("filter").entrySet()) {
                if ("qfilters".equals(entry.getKey())) {
                    entry.getValue().getAsJsonArray().forEach(triple -> filter.getQFilters().add(toQFilter(triple)));
                } else if ("commfilter".equals(entry.getKey())) {
                    entry.getValue().getAsJsonObject().entrySet()
                            .forEach(comm -> filter.getCommFilter().put(comm.getKey(), toQFilter(comm.getValue())));
                } else {
                    filter.addFilterItem(entry.getKey(), StandInStore.toJava(entry.getValue()));
                }
            }
        }
        return param;
    }

    private static QFilter toQFilter(JsonElement triple) {
        JsonArray parts = triple.getAsJsonArray();
        return new QFilter(parts.get(0).getAsString(), parts.get(1).getAsString(), StandInStore.toJava(parts.get(2)));
    }

    /**
     * Creates the plug-in by its class name and drives it as the platform does: queryBatchBy, then
     * query once when that gave null, else query for batch 0, 1, 2, ... until a batch has no rows;
     * then getColumns.
     */
    public static Result run(String pluginClassName, ReportQueryParam param) throws Throwable {
        AbstractReportListDataPlugin plugin = (AbstractReportListDataPlugin) Class.forName(pluginClassName)
                .getDeclaredConstructor().newInstance();
        List<Row> rows = new ArrayList<>();
        if (plugin.queryBatchBy(param) == null) {
            plugin.query(param, null).forEach(rows::add);
        } else {
            for (int batchIndex = 0; ; batchIndex++) {
                param.byBatchInfo().setCurrentBatchIndex(batchIndex);
                DataSet batch = plugin.query(param, null);
                if (batch == null || !batch.hasNext()) {
                    break;
                }
                batch.forEach(rows::add);
            }
        }
        List<AbstractReportColumn> columns = plugin.getColumns(new ArrayList<>());
        return new Result(columns, rows, plugin.getProgress());
    }
}
