/*
 * Stand-in for the host platform's API (kd.bos.algo): a source of rows for Algo.createDataSet.
 */
package kd.bos.algo;

import java.util.Collection;

public interface Input {

    RowMeta getRowMeta();

    Collection<Object[]> getRows();
}
