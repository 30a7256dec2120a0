/*
 * Represents one ClusterGg row as a jOOQ updatable record keyed by a single Integer. It stores a
 * version string, a JSONB value for the active topology and two Integer settings, each read and
 * written by position in slots 0 to 4 with getters casting the slot back. Records are either built
 * empty and filled through setters, or built complete by the constructor, which sets every field
 * in order and then adjusts the changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterGg;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterGgRecord extends UpdatableRecordImpl<ClusterGgRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setInternalVersion(String value) {
        set(1, value);
    }

    public String getInternalVersion() {
        return (String) get(1);
    }

    public void setActiveClusterTopology(JSONB value) {
        set(2, value);
    }

    // The JSONB is returned as held; the record neither parses nor checks the topology it wraps.
    public JSONB getActiveClusterTopology() {
        return (JSONB) get(2);
    }

    public void setIcProxyPortDelta(Integer value) {
        set(3, value);
    }

    public Integer getIcProxyPortDelta() {
        return (Integer) get(3);
    }

    public void setDeletedBackupTtlMinutes(Integer value) {
        set(4, value);
    }

    // This returns an Integer wrapper that is null until set, so arithmetic on it needs a null
    // check first, since unboxing null throws NullPointerException.
    public Integer getDeletedBackupTtlMinutes() {
        return (Integer) get(4);
    }

    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public ClusterGgRecord() {
        super(ClusterGg.CLUSTER_GG);
    }

    public ClusterGgRecord(Integer id, String internalVersion, JSONB activeClusterTopology, Integer icProxyPortDelta, Integer deletedBackupTtlMinutes) {
        super(ClusterGg.CLUSTER_GG);

        setId(id);
        setInternalVersion(internalVersion);
        setActiveClusterTopology(activeClusterTopology);
        setIcProxyPortDelta(icProxyPortDelta);
        setDeletedBackupTtlMinutes(deletedBackupTtlMinutes);
        resetChangedOnNotNull();
    }
}
