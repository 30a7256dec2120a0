/*
 * Maps one row linking a cluster id to a feature id as a jOOQ updatable record, with key()
 * narrowed to two Integers so a stored row can be updated or deleted through that two-part key.
 * Besides the two ids, it carries a Boolean value and a details string, read and written by
 * position in slots 0 to 3.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterFeatureMap;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterFeatureMapRecord extends UpdatableRecordImpl<ClusterFeatureMapRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    public void setFeatureId(Integer value) {
        set(1, value);
    }

    public Integer getFeatureId() {
        return (Integer) get(1);
    }

    public void setValue(Boolean value) {
        set(2, value);
    }

    // The result is a Boolean wrapper that stays null on a fresh record until set, so unboxing it
    // directly throws NullPointerException.
    public Boolean getValue() {
        return (Boolean) get(2);
    }

    public void setDetails(String value) {
        set(3, value);
    }

    public String getDetails() {
        return (String) get(3);
    }

    // The raw cast checks the two-column shape at run time but not the Integer element types.
    @Override
    public Record2<Integer, Integer> key() {
        return (Record2) super.key();
    }

    public ClusterFeatureMapRecord() {
        super(ClusterFeatureMap.CLUSTER_FEATURE_MAP);
    }

    public ClusterFeatureMapRecord(Integer clusterId, Integer featureId, Boolean value, String details) {
        super(ClusterFeatureMap.CLUSTER_FEATURE_MAP);

        setClusterId(clusterId);
        setFeatureId(featureId);
        setValue(value);
        setDetails(details);
        resetChangedOnNotNull();
    }
}
