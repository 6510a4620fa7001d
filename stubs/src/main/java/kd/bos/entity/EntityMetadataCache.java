/*
 * Stand-in for the host platform's API (kd.bos.entity): entity metadata, read from the stand-in
 * store.
 */
package kd.bos.entity;

import kd.bos.orm.StandInStore;

public class EntityMetadataCache {

    public static QueryEntityType getDataEntityType(String entity) {
        return StandInStore.getType(entity);
    }
}
