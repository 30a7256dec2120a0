/*
 * Deserialisation target for one entry of the verify output's backups array. Unknown JSON fields
 * are skipped, and status stays a plain string rather than the enum.
 */
package io.arenadata.adbm.common.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One backup in the JSON of {@code pgbackrest verify --output=json}: its label and status
 * (see VerifyBackupStatus).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyBackupDetail {
    private String label;
    private String status;
}
