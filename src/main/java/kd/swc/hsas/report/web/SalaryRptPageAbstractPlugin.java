/*
 * Adds background batch loading to the base report plugin. queryBatchBy clears the page's previous
 * load-all flag, batch count and batch data sets, loads the first batch in the calling thread, and
 * if not everything is loaded starts a one-off task that loads the rest on a clone of the query
 * info. That task then writes report_isLoadAll and report_totalBatch to the page cache, which
 * getCacheQueryInfo folds into the query info. query polls the cache until the query info no
 * longer asks to wait, or a retry limit is reached. Subclasses supply doQueryBatchBy and doQuery.
 */
package kd.swc.hsas.report.web;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsbp.common.cache.SWCPageCache;

import org.apache.commons.lang3.SerializationUtils;

public abstract class SalaryRptPageAbstractPlugin extends SalaryRptBaseAbstractPlugin{
	
    protected static final Log logger = LogFactory.getLog(SalaryRptPageAbstractPlugin.class);

    @Override
	public DataSet queryBatchBy(ReportQueryParam queryParam, SalaryRptQueryInfo queryInfo) {
		// Runs before the first batch so flags left by an earlier load cannot make query stop
		// waiting too soon.
		removeCache(queryInfo);

		// 首批查询
		timeLog.logStart("SalaryRptPageAbstractPlugin doQueryBatchBy first");
		// false marks the first batch; the background task passes true to continue from it.
		DataSet dataSet = doQueryBatchBy(queryParam, queryInfo, false);
		timeLog.logEnd("SalaryRptPageAbstractPlugin doQueryBatchBy first");
		
		// DataSet 未查询完毕
		if (!queryInfo.isLoadAll()) {
			// query all data set on a copy, so the caller caches a queryInfo no other thread changes
			asynQueryBatchBy(queryParam, SerializationUtils.clone(queryInfo));
		}
		
		return dataSet;
	}
	
	@Override
	public DataSet query(ReportQueryParam reportQueryParam, Object o, SalaryRptQueryInfo queryInfo) {
		// 需要时等待异步批量查询完成，超过次数后不再等待
		int count = 0;
		// Checks the limit before sleeping: sleeps happen at counts 0 to 10, so at most 11
		// one-second waits before the loop gives up when count reaches 11. An interrupted sleep
		// skips the increment and does not count toward the limit.
		while (queryInfo.isNeedWaitQueryBatchBy(reportQueryParam)) {
			try {
				if (count > 10) {
					timeLog.logEnd("wait queryBatchBy timed out...");
					break;
				}
				Thread.sleep(1000);
				queryInfo = getCacheQueryInfo(queryInfo.getPageId());
				// 重新获取query info
				super.queryInfo = queryInfo;
				count ++ ;
			} catch (InterruptedException e) {
				logger.info("SalaryRptPageAbstractPlugin query error :" + e);
			}
		}
		
		// do query
		return doQuery(reportQueryParam, o, queryInfo);
	}
	
	protected void asynQueryBatchBy(final ReportQueryParam queryParam, final SalaryRptQueryInfo queryInfo) {
		// asyn query
		ThreadPools.executeOnce("kd.swc.hsas.report.web.SalaryRptPageAbstractPlugin.asynQueryBatchBy",
				() -> {
					timeLog.logStart("SalaryRptPageAbstractPlugin asynQueryBatchBy");
					timeLog.logStart("SalaryRptPageAbstractPlugin asynQueryBatchBy doQueryBatchBy");
					// Continues from the first batch on a copy of queryInfo; the flags reach
					// query through the page cache. If it throws, they are never written, and
					// query waits out its limit.
					doQueryBatchBy(queryParam, queryInfo, true);
					timeLog.logEnd("SalaryRptPageAbstractPlugin asynQueryBatchBy doQueryBatchBy");
					// Runs only after doQueryBatchBy returns, so the flags mean every batch is
					// loaded.
					cacheIsLoadAll(queryInfo);
					timeLog.logEnd("SalaryRptPageAbstractPlugin asynQueryBatchBy");
				});
		
	}
	
	/**
	 * 页面新加载时删除前一个页面可能留下的缓存等数据
	 * @param queryInfo 记录查询信息
	 */
	protected void removeCache(SalaryRptQueryInfo queryInfo) {
		// 需要删除原缓存
		String pageId = queryInfo.getPageId();
		// 重新查询，删除缓存
        SWCPageCache pageCache = new SWCPageCache(pageId);
        pageCache.remove("report_isLoadAll"); // 删除isloadall标识
        // Read before the key is removed below, because it gives the number of batch data sets to
        // delete.
        Integer totalBatch = pageCache.get("report_totalBatch", Integer.class);
        pageCache.remove("report_totalBatch"); // 删除totalBatch标识

        String cacheId = pageId + "_batch_";
        if (totalBatch != null) {
            for (Integer i = 0; i < totalBatch; i++) {
                // Batch data sets are cached as pageId + "_batch_" + index; for page "p1" with 3
                // batches, "p1_batch_0" to "p1_batch_2" are removed.
                Algo.removeCacheDataSet(cacheId + i);
            }
        }
        pageCache.saveChanges();
	}
	
	/**
	 * 缓存是否全部加载标识及总批次数
	 * @param queryInfo 记录查询信息
	 */
	protected void cacheIsLoadAll(SalaryRptQueryInfo queryInfo) {
		String pageId = queryInfo.getPageId();
		
		SWCPageCache pageCache = new SWCPageCache(pageId);
		// These keys are the ones getCacheQueryInfo reads to mark the query info as fully loaded.
		pageCache.put("report_isLoadAll", queryInfo.isLoadAll());
		pageCache.put("report_totalBatch", queryInfo.getTotalBatch());
		pageCache.saveChanges();
	}

	/**
	 * isContinueNext is false for the first, synchronous batch and true for the background
	 * continuation.
	 */
	protected abstract DataSet doQueryBatchBy(ReportQueryParam queryParam, SalaryRptQueryInfo queryInfo, boolean isContinueNext);

	protected abstract DataSet doQuery(ReportQueryParam reportQueryParam, Object o, SalaryRptQueryInfo queryInfo);

}
