/*
 * Measures the time between logStart and logEnd for each key. Start times sit in a concurrent map,
 * so asynchronous query threads can time their own keys at the same time.
 */
package kd.swc.hsas.business.salaryrpt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 报表耗时日志：记录 logStart 到 logEnd 之间的耗时，可被异步查询线程同时使用
 *
 */
public class SalaryRptDateLogger {

    private final Log log;

    /**
     * Starting the same key twice keeps only the later start time.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public SalaryRptDateLogger(Log log) {
        this.log = log;
    }

    public SalaryRptDateLogger(Class<?> clazz) {
        this(LogFactory.getLog(clazz));
    }

    public void logStart(String key) {
        startTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 没有对应开始时间时只记录key
     */
    public void logEnd(String key) {
        // remove makes each start count once, so a second logEnd for the same key logs only the
        // key. For example, an end 250 ms after the start logs "key cost 250ms".
        Long startTime = startTimes.remove(key);
        if (startTime == null) {
            log.info(key);
        } else {
            log.info("{} cost {}ms", key, System.currentTimeMillis() - startTime);
        }
    }
}
