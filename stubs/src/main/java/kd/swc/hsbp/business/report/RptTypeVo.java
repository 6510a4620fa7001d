/*
 * Stand-in for the host platform's API (kd.swc.hsbp.business.report): a report type's query and
 * permission entities.
 */
package kd.swc.hsbp.business.report;

public class RptTypeVo {

    private String queryEntityNum;
    private String permEntityNum;

    public String getQueryEntityNum() {
        return queryEntityNum;
    }

    public void setQueryEntityNum(String queryEntityNum) {
        this.queryEntityNum = queryEntityNum;
    }

    public String getPermEntityNum() {
        return permEntityNum;
    }

    public void setPermEntityNum(String permEntityNum) {
        this.permEntityNum = permEntityNum;
    }
}
