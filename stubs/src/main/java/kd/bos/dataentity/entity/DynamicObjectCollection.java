/*
 * Stand-in for the host platform's API (kd.bos.dataentity.entity): a list of entity rows.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
