/*
 * Maps one cluster group row onto a jOOQ updatable record with a single Integer key. It holds a
 * name, a timeline id, an original cluster id and two LocalDateTime values. Each accessor pair
 * reads and writes one fixed slot from 0 to 5 and casts the stored Object back on read. A record
 * from the no-arg constructor returns null from every getter until its setters run.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterGroup;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterGroupRecord extends UpdatableRecordImpl<ClusterGroupRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setName(String value) {
        set(1, value);
    }

    public String getName() {
        return (String) get(1);
    }

    public void setTimelineId(Integer value) {
        set(2, value);
    }

    public Integer getTimelineId() {
        return (Integer) get(2);
    }

    public void setOriginalClusterId(Integer value) {
        set(3, value);
    }

    public Integer getOriginalClusterId() {
        return (Integer) get(3);
    }

    public void setLastLeaderElection(LocalDateTime value) {
        set(4, value);
    }

    // The value carries no zone, so it means the same instant to readers only if they all assume
    // the same zone.
    public LocalDateTime getLastLeaderElection() {
        return (LocalDateTime) get(4);
    }

    public void setCreateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(5);
    }

    // The cast narrows the key to a one-Integer record and succeeds only while the table's primary
    // key has a single column.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public ClusterGroupRecord() {
        super(ClusterGroup.CLUSTER_GROUP);
    }

    public ClusterGroupRecord(Integer id, String name, Integer timelineId, Integer originalClusterId, LocalDateTime lastLeaderElection, LocalDateTime createTime) {
        super(ClusterGroup.CLUSTER_GROUP);

        setId(id);
        setName(name);
        setTimelineId(timelineId);
        setOriginalClusterId(originalClusterId);
        setLastLeaderElection(lastLeaderElection);
        setCreateTime(createTime);
        // This adjusts the changed flags set by the six setters above, depending on which values
        // are null.
        resetChangedOnNotNull();
    }
}
