/*
 * Holds one cluster issue row as a jOOQ updatable record whose key() narrows to three values typed
 * Integer, ComponentName and ClusterIssueType, the same types as its first three fields. Setters
 * and getters work on slots 0 to 3 by position, and the last slot is a details string.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.ClusterIssue;

import org.jooq.Record3;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterIssueRecord extends UpdatableRecordImpl<ClusterIssueRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setComponent(ComponentName value) {
        set(1, value);
    }

    public ComponentName getComponent() {
        return (ComponentName) get(1);
    }

    public void setIssueType(ClusterIssueType value) {
        set(2, value);
    }

    public ClusterIssueType getIssueType() {
        return (ClusterIssueType) get(2);
    }

    public void setDetails(String value) {
        set(3, value);
    }

    public String getDetails() {
        return (String) get(3);
    }

    // The key's element types match slots 0 to 2. For example, id 7 with a given component and
    // issue type names one key, and a different issue type under id 7 gives a different key. The
    // raw cast checks only that the key has three columns.
    @Override
    public Record3<Integer, ComponentName, ClusterIssueType> key() {
        return (Record3) super.key();
    }

    public ClusterIssueRecord() {
        super(ClusterIssue.CLUSTER_ISSUE);
    }

    public ClusterIssueRecord(Integer id, ComponentName component, ClusterIssueType issueType, String details) {
        super(ClusterIssue.CLUSTER_ISSUE);

        setId(id);
        setComponent(component);
        setIssueType(issueType);
        setDetails(details);
        // This adjusts the changed flags left by the four setters, depending on which values are
        // null.
        resetChangedOnNotNull();
    }
}
