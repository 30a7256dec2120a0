/*
 * Carries one action row as a jOOQ updatable record with seventeen positional slots, from the id
 * at 0 to the execution tree at 16. Typed accessors map each property to its slot by index, and
 * the no-argument constructor binds an empty record to the action table. The initialising
 * constructor routes every argument through the setters and then drops the change flags on nulls.
 * The single UUID key lets an attached record be stored, refreshed or deleted as one row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ActionOrigin;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.tables.Action;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class ActionRecord extends UpdatableRecordImpl<ActionRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(UUID value) {
        set(0, value);
    }

    public UUID getId() {
        return (UUID) get(0);
    }

    public void setParentId(UUID value) {
        set(1, value);
    }

    public UUID getParentId() {
        return (UUID) get(1);
    }

    public void setName(String value) {
        set(2, value);
    }

    public String getName() {
        return (String) get(2);
    }

    /**
     * Status and origin hold enum constants, and their getters cast the stored value back to the
     * enum, so these slots must be filled by these setters or by jOOQ's conversion when fetching.
     */
    public void setStatus(ActionStatus value) {
        set(3, value);
    }

    public ActionStatus getStatus() {
        return (ActionStatus) get(3);
    }

    public void setStartTime(LocalDateTime value) {
        set(4, value);
    }

    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(4);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(5);
    }

    public void setUsername(String value) {
        set(6, value);
    }

    public String getUsername() {
        return (String) get(6);
    }

    public void setClusterId(Integer value) {
        set(7, value);
    }

    public Integer getClusterId() {
        return (Integer) get(7);
    }

    public void setLastStep(String value) {
        set(8, value);
    }

    public String getLastStep() {
        return (String) get(8);
    }

    public void setResult(String value) {
        set(9, value);
    }

    public String getResult() {
        return (String) get(9);
    }

    public void setHost(String value) {
        set(10, value);
    }

    public String getHost() {
        return (String) get(10);
    }

    public void setLevel(Integer value) {
        set(11, value);
    }

    public Integer getLevel() {
        return (Integer) get(11);
    }

    public void setRouteId(UUID value) {
        set(12, value);
    }

    public UUID getRouteId() {
        return (UUID) get(12);
    }

    public void setStartOptions(String value) {
        set(13, value);
    }

    public String getStartOptions() {
        return (String) get(13);
    }

    public void setOrigin(ActionOrigin value) {
        set(14, value);
    }

    public ActionOrigin getOrigin() {
        return (ActionOrigin) get(14);
    }

    /**
     * Progress is a BigDecimal, so fractional values keep their exact decimal digits instead of
     * being rounded as a double would be.
     */
    public void setProgress(BigDecimal value) {
        set(15, value);
    }

    public BigDecimal getProgress() {
        return (BigDecimal) get(15);
    }

    public void setExecutionTree(String value) {
        set(16, value);
    }

    public String getExecutionTree() {
        return (String) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<UUID> key() {
        // Narrows the untyped key record from the base class to a single UUID value; the raw cast
        // is unchecked, so the compiler does not verify it.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ActionRecord
     */
    public ActionRecord() {
        super(Action.ACTION);
    }

    /**
     * Create a detached, initialised ActionRecord
     */
    public ActionRecord(UUID id, UUID parentId, String name, ActionStatus status, LocalDateTime startTime, LocalDateTime updateTime, String username, Integer clusterId, String lastStep, String result, String host, Integer level, UUID routeId, String startOptions, ActionOrigin origin, BigDecimal progress, String executionTree) {
        super(Action.ACTION);

        setId(id);
        setParentId(parentId);
        setName(name);
        setStatus(status);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setUsername(username);
        setClusterId(clusterId);
        setLastStep(lastStep);
        setResult(result);
        setHost(host);
        setLevel(level);
        setRouteId(routeId);
        setStartOptions(startOptions);
        setOrigin(origin);
        setProgress(progress);
        setExecutionTree(executionTree);

        // Because all seventeen arguments pass through the setters, every slot starts out flagged
        // as changed. This call clears the flag on the null slots. A record built with only id,
        // name and status therefore inserts those three columns and leaves the other fourteen out
        // of the statement.
        resetChangedOnNotNull();
    }
}
