/*
 * Maps report column data types to Algo data set field types, and builds an in-memory data set
 * from a row meta and row arrays.
 */
package kd.swc.hsas.report.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;

/**
 * 报表数据集帮助类
 *
 */
public class SalaryRptAlgoHelper {

    /**
     * 报表列数据类型对应的数据集字段类型
     */
    public static DataType getAlgoDataType(String dataType) {
        switch (dataType) {
            case "amount":
            case "decimal":
                return DataType.BigDecimalType;
            case "integer":
                return DataType.IntegerType;
            case "date":
                return DataType.DateType;
            case "boolean":
                return DataType.BooleanType;
            // Currency values are carried as long. text, unknown names and any other type fall
            // through to StringType.
            case "currency":
                return DataType.LongType;
            default:
                return DataType.StringType;
        }
    }

    /**
     * @param rows 行数据，为null时构造只有字段的空数据集
     */
    public static DataSet buildDataSet(RowMeta rowMeta, List<Object[]> rows, String algoKey) {
        // Each row array must follow the row meta's field order. algoKey names the Algo instance
        // that creates the data set.
        CollectionInput input = new CollectionInput(rowMeta, rows == null ? new ArrayList<>(0) : rows);
        return Algo.create(algoKey).createDataSet(new Input[] {input});
    }
}
