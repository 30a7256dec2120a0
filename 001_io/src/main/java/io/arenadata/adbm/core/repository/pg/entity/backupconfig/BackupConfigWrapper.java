/*
 * Pairs an int id with a backup config entity; Lombok generates accessors, a builder, withers and
 * constructors.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import java.beans.ConstructorProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "backupConfig"})))
@NoArgsConstructor
@With
public class BackupConfigWrapper {
    private int id;
    private BackupConfigEntity backupConfig;

    // Sets only the id, so backupConfig stays null.
    public BackupConfigWrapper(int id) {
        this.id = id;
    }
}
