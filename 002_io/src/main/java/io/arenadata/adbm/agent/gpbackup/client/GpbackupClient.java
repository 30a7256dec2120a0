/*
 * Contract for running a gpbackup backup or a gprestore restore from a request, and for returning
 * a response that describes the outcome for the request's segment.
 */
package io.arenadata.adbm.agent.gpbackup.client;

import io.arenadata.adbm.agent.gpbackup.dto.request.GpbackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.request.GprestoreRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.GpbackupResponse;
import io.arenadata.adbm.agent.gpbackup.dto.response.GprestoreResponse;

public interface GpbackupClient {

    GpbackupResponse backup(GpbackupRequest request);

    GprestoreResponse restore(GprestoreRequest request);
}
