/*
 * Holds one agent response row as a jOOQ table record with five positional slots, from cluster id
 * at 0 to a JSONB payload at 4. Unlike the updatable records beside it, it extends the plain table
 * record base and declares no key. An attached instance can therefore be inserted, but it cannot
 * be updated, refreshed or deleted by key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ResponseType;
import io.arenadata.adbm.db.model.tables.AgentResponse;

import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.impl.TableRecordImpl;

public class AgentResponseRecord extends TableRecordImpl<AgentResponseRecord> {

    private static final long serialVersionUID = 1L;

    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    public void setActionId(UUID value) {
        set(1, value);
    }

    public UUID getActionId() {
        return (UUID) get(1);
    }

    public void setRequestId(UUID value) {
        set(2, value);
    }

    public UUID getRequestId() {
        return (UUID) get(2);
    }

    public void setResponseType(ResponseType value) {
        set(3, value);
    }

    public ResponseType getResponseType() {
        return (ResponseType) get(3);
    }

    /**
     * The payload is a JSONB wrapper around raw JSON text; the setter neither parses nor checks
     * it.
     */
    public void setResponseData(JSONB value) {
        set(4, value);
    }

    public JSONB getResponseData() {
        return (JSONB) get(4);
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached AgentResponseRecord
     */
    public AgentResponseRecord() {
        super(AgentResponse.AGENT_RESPONSE);
    }

    /**
     * Create a detached, initialised AgentResponseRecord
     */
    public AgentResponseRecord(Integer clusterId, UUID actionId, UUID requestId, ResponseType responseType, JSONB responseData) {
        super(AgentResponse.AGENT_RESPONSE);

        setClusterId(clusterId);
        setActionId(actionId);
        setRequestId(requestId);
        setResponseType(responseType);
        setResponseData(responseData);

        // Clears the change flag on null slots so an insert leaves them out; a response built
        // without data writes only four columns.
        resetChangedOnNotNull();
    }
}
