/*
 * Contract for asynchronous segment checks: whether a mirror or standby is present, plus the
 * startWait, overall status and mirror status checks.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.EmptyRequest;

import io.vertx.core.Future;

public interface CheckSegmentStatusService {

    Future<Boolean> isMirrorPresent();

    Future<Void> startWait(EmptyRequest request);

    Future<Boolean> isStandbyPresent();

    Future<Void> checkStatus(EmptyRequest request);

    Future<Void> checkMirrorStatus(EmptyRequest emptyRequest);
}
