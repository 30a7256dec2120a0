/*
 * Declares a client contract with one method per operation, each taking a single request DTO and
 * returning its response object directly rather than a Vert.x Future. The operations cover
 * stanzas, backups, restore, expiry, verification, and repository list, push and get.
 */
package io.arenadata.adbm.agent.pgbackrest.client;

import io.arenadata.adbm.agent.pgbackrest.dto.request.CheckStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CleanupBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CreateStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryGetRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryPushRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.ResumeBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StanzaDeleteRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.TerminateRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyRestorePointRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.BaseResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CheckStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CleanupBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CreateStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryGetResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryListResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryPushResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.ResumeBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartRestoreResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.TerminateResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyRestorePointResponse;

/**
 * Callers get the response only when the method returns, so any waiting happens on the calling
 * thread.
 */
public interface PgBackRestClient {

    CreateStanzaResponse createStanza(CreateStanzaRequest request);

    CheckStanzaResponse checkStanza(CheckStanzaRequest request);

    StartBackupResponse backup(StartBackupRequest request);

    /**
     * Here stop pairs with TerminateRequest, and start below pairs with ResumeBackupRequest, so
     * wire calls by DTO type, not by name.
     */
    TerminateResponse stop(TerminateRequest request);

    ResumeBackupResponse start(ResumeBackupRequest request);

    GetBackupInfoResponse info(GetBackupInfoRequest request);

    StartRestoreResponse restore(StartRestoreRequest request);

    /**
     * expire takes a CleanupBackupRequest, another name mismatch to keep in mind.
     */
    CleanupBackupResponse expire(CleanupBackupRequest request);

    /**
     * verify is overloaded, and Java picks the overload from the argument's static type at compile
     * time: a VerifyRestorePointRequest gives a VerifyRestorePointResponse, and a
     * VerifyBackupRequest gives a VerifyBackupResponse.
     */
    VerifyRestorePointResponse verify(VerifyRestorePointRequest request);

    /**
     * This VerifyBackupRequest is the pgbackrest DTO, not the ADBM.agent message of the same
     * simple name.
     */
    VerifyBackupResponse verify(VerifyBackupRequest request);

    /**
     * Stanza deletion alone has no dedicated response type and returns BaseResponse.
     */
    BaseResponse stanzaDelete(StanzaDeleteRequest request);

    RepositoryListResponse repositoryList(RepositoryListRequest request);

    RepositoryPushResponse repositoryPush(RepositoryPushRequest request);

    RepositoryGetResponse repositoryGet(RepositoryGetRequest request);
}
