/*
 * Maps one cluster action context row onto a jOOQ TableRecordImpl. That base gives positional
 * accessors and insertion but no primary key, so there is no key() override and rows cannot be
 * updated or refreshed through a key. Each row pairs a cluster id and a UUID with a JSONB payload
 * and a Long count held in slots 0 to 3.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterActionContext;

import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterActionContextRecord extends TableRecordImpl<ClusterActionContextRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    public void setRouteId(UUID value) {
        set(1, value);
    }

    public UUID getRouteId() {
        return (UUID) get(1);
    }

    // The setter stores the JSONB object as passed, without parsing or checking its JSON text.
    public void setExchangeData(JSONB value) {
        set(2, value);
    }

    public JSONB getExchangeData() {
        return (JSONB) get(2);
    }

    public void setSaveCount(Long value) {
        set(3, value);
    }

    // This returns a Long wrapper, which is null on a fresh record until it is set.
    public Long getSaveCount() {
        return (Long) get(3);
    }

    public ClusterActionContextRecord() {
        super(ClusterActionContext.CLUSTER_ACTION_CONTEXT);
    }

    public ClusterActionContextRecord(Integer clusterId, UUID routeId, JSONB exchangeData, Long saveCount) {
        super(ClusterActionContext.CLUSTER_ACTION_CONTEXT);

        setClusterId(clusterId);
        setRouteId(routeId);
        setExchangeData(exchangeData);
        setSaveCount(saveCount);
        resetChangedOnNotNull();
    }
}
