/*
 * Stand-in for the host platform's API (kd.bos.algo): the types a data set's fields carry.
 */
package kd.bos.algo;

public enum DataType {
    StringType, LongType, IntegerType, BigDecimalType, DateType, BooleanType
}
