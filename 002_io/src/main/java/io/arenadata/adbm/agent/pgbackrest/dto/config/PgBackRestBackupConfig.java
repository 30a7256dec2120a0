/*
 * Backup-type config identified by timeline, backup config id and repository hash, plus temp and
 * draft flags. getType tags it BACKUP for code handling PgBackRestConfig values.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.config;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class PgBackRestBackupConfig implements PgBackRestConfig {
  private final int timelineId;
  private final int backupConfigId;
  private final String repoHash;
  private final boolean isTemp;
  /**
   * The only non-final field; the four-argument constructor leaves it false and setDraft changes
   * it later. Lombok equals and hashCode include it, so changing it while used as a hash key
   * breaks lookup.
   */
  private boolean isDraft = false;

  @Override
  public PgBackRestConfigType getType() {
    return PgBackRestConfigType.BACKUP;
  }

  public PgBackRestBackupConfig(int timelineId, int backupConfigId, String repoHash, boolean isTemp) {
    this.timelineId = timelineId;
    this.backupConfigId = backupConfigId;
    this.repoHash = repoHash;
    this.isTemp = isTemp;
  }

  public PgBackRestBackupConfig(int timelineId, int backupConfigId, String repoHash, boolean isTemp, boolean isDraft) {
    this.timelineId = timelineId;
    this.backupConfigId = backupConfigId;
    this.repoHash = repoHash;
    this.isTemp = isTemp;
    this.isDraft = isDraft;
  }

  public void setDraft(boolean draft) {
    isDraft = draft;
  }
}
