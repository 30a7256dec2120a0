/*
 * Adds repoHash to a restore point, in the shape getByActiveStreams returns. Lombok here gives
 * getters, setters and a toString that includes the parent's fields.
 */
package io.arenadata.adbm.core.repository.pg.entity.restorepoint;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A restore point with the repository hash of its backup config.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class RestorePointExtendedEntity extends RestorePointEntity {
    private String repoHash;
}
