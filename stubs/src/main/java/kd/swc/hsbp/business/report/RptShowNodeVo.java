/*
 * Stand-in for the host platform's API (kd.swc.hsbp.business.report): a report field's node, named
 * by its caption.
 */
package kd.swc.hsbp.business.report;

public class RptShowNodeVo {

    private final String name;

    public RptShowNodeVo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
