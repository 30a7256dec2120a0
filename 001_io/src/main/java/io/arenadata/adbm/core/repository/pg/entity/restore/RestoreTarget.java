/*
 * Mutable pair of a target kind and its text value.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * What a restore restores to: a restore point id, a backup name or a time, as text.
 */
@Data
@AllArgsConstructor
public class RestoreTarget {
    private RestoreTargetType targetType;
    private String target;

    /**
     * An RP_NAME target holds the restore point's id.
     */
    @JsonIgnore
    public int getRestorePointId() {
        // Parses the text as a decimal int: "42" gives 42. A non-numeric or null target, such as a
        // time, throws NumberFormatException.
        return Integer.parseInt(target);
    }
}
