/*
 * Holds one cluster action request parameters row as a keyless jOOQ TableRecordImpl, so it can be
 * inserted or read but has no key() to update it by. Each row ties a cluster id, a route UUID and
 * an action UUID to an endpoint type, a request target string and a JSONB map. Accessors read and
 * write slots 0 to 5 by position, and the full constructor fills them in that order before
 * adjusting the changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.ClusterActionRequestParameters;

import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterActionRequestParametersRecord extends TableRecordImpl<ClusterActionRequestParametersRecord> {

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

    public void setActionId(UUID value) {
        set(2, value);
    }

    public UUID getActionId() {
        return (UUID) get(2);
    }

    public void setEndpointType(EndpointType value) {
        set(3, value);
    }

    // The cast expects slot 3 to hold an EndpointType. If a value of another type is stored there
    // through set(3, ...), this getter throws ClassCastException.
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

    // The JSONB is returned as held; the record does not turn it into a map.
    public JSONB getStatusReplyMap() {
        return (JSONB) get(5);
    }

    public ClusterActionRequestParametersRecord() {
        super(ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    public ClusterActionRequestParametersRecord(Integer clusterId, UUID routeId, UUID actionId, EndpointType endpointType, String requestTo, JSONB statusReplyMap) {
        super(ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS);

        setClusterId(clusterId);
        setRouteId(routeId);
        setActionId(actionId);
        setEndpointType(endpointType);
        setRequestTo(requestTo);
        setStatusReplyMap(statusReplyMap);
        resetChangedOnNotNull();
    }
}
