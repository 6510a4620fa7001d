/*
 * Stand-in for the host platform's API (kd.bos.algo): names the cache entry DataSet.cache writes.
 */
package kd.bos.algo;

public class CacheHint {

    private String cacheId;

    public static CacheHint getDefault() {
        return new CacheHint();
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }
}
