/*
 * Stand-in for the host platform's API (kd.bos.entity.report): a column's text alignment.
 */
package kd.bos.entity.report;

public class ColumnStyle {

    private String textAlign;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
