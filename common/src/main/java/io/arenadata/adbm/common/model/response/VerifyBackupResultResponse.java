/*
 * Groups each stanza's verify result under the host name of the agent that produced them.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The verify results an agent collected on its host.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VerifyBackupResultResponse {
    private String hostName;
    private List<VerifyBackupResult> verifyBackupResults;
}
