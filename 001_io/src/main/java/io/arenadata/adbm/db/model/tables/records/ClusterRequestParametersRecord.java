/*
 * Holds one cluster request parameters row as a keyless jOOQ TableRecordImpl, so it has no key()
 * override and supports no update by primary key. Each row ties a cluster id and a route UUID to
 * an action type string, an EndpointType, a request target string and a JSONB map, kept in slots 0
 * to 5. It has the same shape as ClusterActionRequestParametersRecord, except that slot 2 holds a
 * String action type instead of a UUID action id.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.ClusterRequestParameters;

import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterRequestParametersRecord extends TableRecordImpl<ClusterRequestParametersRecord> {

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

    public void setActionType(String value) {
        set(2, value);
    }

    // The action type is a free String, not an enum, so the record accepts any text including
    // null.
    public String getActionType() {
        return (String) get(2);
    }

    public void setEndpointType(EndpointType value) {
        set(3, value);
    }

    public EndpointType getEndpointType() {
        return (EndpointType) get(3);
    }

    public void setRequestTo(String value) {
        set(4, value);
    }

    public String getRequestTo() {
        return (String) get(4);
    }

    public void setStatusReplyMap(JSONB value) {
        set(5, value);
    }

    // The JSONB is returned as held, and the record does not parse it into a map.
    public JSONB getStatusReplyMap() {
        return (JSONB) get(5);
    }

    public ClusterRequestParametersRecord() {
        super(ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS);
    }

    public ClusterRequestParametersRecord(Integer clusterId, UUID routeId, String actionType, EndpointType endpointType, String requestTo, JSONB statusReplyMap) {
        super(ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS);

        setClusterId(clusterId);
        setRouteId(routeId);
        setActionType(actionType);
        setEndpointType(endpointType);
        setRequestTo(requestTo);
        setStatusReplyMap(statusReplyMap);
        resetChangedOnNotNull();
    }
}
