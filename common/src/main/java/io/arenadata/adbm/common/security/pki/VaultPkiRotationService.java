/*
 * Keeps the Vault-issued certificate and CRL current for the gRPC server and the client channels.
 * Blocking Vault calls run through executeBlocking, and each new state goes into SslStateHolder
 * before the server restarts, because the server reads the holder when it is configured.
 * initialize() must succeed before start(), since start() reads the renewal time from the holder.
 * The rotation timer is re-armed after each attempt while the CRL timer is periodic, and both
 * check running so that nothing is rescheduled after stop().
 */
package io.arenadata.adbm.common.security.pki;

import io.arenadata.adbm.common.grpc.GrpcClientChannelRegistry;
import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;

import java.time.Duration;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gRPC security runtime when Vault PKI is on. initialize() issues the first certificate before
 * the gRPC server starts; start() schedules its renewal and the CRL refresh. On renewal, and when
 * the CRL changes, the server is restarted with the new state and the client channels are reset.
 * A failed renewal is retried after a minute.
 */
public class VaultPkiRotationService implements GrpcSecurityRuntime {
    private static final Logger log = LoggerFactory.getLogger(VaultPkiRotationService.class);
    private static final long RETRY_DELAY_MS = Duration.ofMinutes(1).toMillis();

    private final Vertx vertx;
    private final VaultPkiCertificateIssuer certificateIssuer;
    private final VaultCrlLoader crlLoader;
    private final SslStateFactory sslStateFactory;
    private final SslStateHolder sslStateHolder;
    private final ManagedVertxGrpcServer grpcServer;
    private final GrpcClientChannelRegistry channelRegistry;

    /**
     * Cleared by stop() so that in-flight rotations and CRL refreshes neither act nor re-arm
     * timers.
     */
    private volatile boolean running;
    /**
     * Holds -1 until a timer is set.
     */
    private volatile long rotationTimerId = -1;
    private volatile long crlTimerId = -1;

    public VaultPkiRotationService(Vertx vertx,
                                   VaultPkiCertificateIssuer certificateIssuer,
                                   VaultCrlLoader crlLoader,
                                   SslStateFactory sslStateFactory,
                                   SslStateHolder sslStateHolder,
                                   ManagedVertxGrpcServer grpcServer,
                                   GrpcClientChannelRegistry channelRegistry) {
        this.vertx = vertx;
        this.certificateIssuer = certificateIssuer;
        this.crlLoader = crlLoader;
        this.sslStateFactory = sslStateFactory;
        this.sslStateHolder = sslStateHolder;
        this.grpcServer = grpcServer;
        this.channelRegistry = channelRegistry;
    }

    @Override
    public Future<Void> initialize() {
        return issue()
                .onSuccess(state -> log.info("Vault PKI certificate issued, valid until {}", state.expiration()))
                .mapEmpty();
    }

    @Override
    public void start() {
        running = true;
        // A renewal time already in the past gives a negative delay, which scheduleRotation raises
        // to 1 ms.
        scheduleRotation(delayUntil(sslStateHolder.get().renewAt()));
        // Vert.x periodic timers need at least 1 ms, so a zero interval is raised to that.
        long crlRefreshMs = Math.max(1, crlLoader.getRefreshInterval().toMillis());
        crlTimerId = vertx.setPeriodic(crlRefreshMs, id -> refreshCrl());
    }

    @Override
    public void stop() {
        running = false;
        vertx.cancelTimer(rotationTimerId);
        vertx.cancelTimer(crlTimerId);
    }

    private Future<SslState> issue() {
        // Unordered blocking execution lets this run in parallel with other blocking tasks. The
        // CRL is fetched together with the certificate, so the new state starts with the current
        // revocations.
        return vertx.<SslState>executeBlocking(
                        () -> sslStateFactory.create(certificateIssuer.issue(), crlLoader.load()), false)
                .onSuccess(sslStateHolder::set);
    }

    private void rotate() {
        if (!running) {
            return;
        }
        issue()
                .compose(state -> grpcServer.restart().map(state))
                .onSuccess(state -> {
                    // Channels are reset after the server restart so that new client connections
                    // present the renewed certificate.
                    channelRegistry.resetChannels();
                    log.info("Vault PKI certificate renewed, valid until {}", state.expiration());
                    scheduleRotation(delayUntil(state.renewAt()));
                })
                .onFailure(e -> {
                    log.error("Failed to renew the Vault PKI certificate, retrying in {} ms", RETRY_DELAY_MS, e);
                    // Any failure, whether in issuing or in restarting, is retried after 60000 ms.
                    scheduleRotation(RETRY_DELAY_MS);
                });
    }

    private void refreshCrl() {
        if (!running) {
            return;
        }
        vertx.executeBlocking(crlLoader::load, false)
                .compose(crl -> {
                    SslState current = sslStateHolder.get();
                    Buffer newCrl = Buffer.buffer(crl);
                    // Buffer equality compares contents, so an unchanged CRL causes no restart.
                    if (newCrl.equals(current.crl())) {
                        return Future.succeededFuture();
                    }
                    // Only the CRL is swapped; the certificate and renewal time stay the same and
                    // the rotation timer is left alone.
                    sslStateHolder.set(current.withCrl(newCrl));
                    log.info("Vault PKI CRL changed, restarting the gRPC server");
                    return grpcServer.restart();
                })
                .onFailure(e -> log.error("Failed to refresh the Vault PKI CRL", e));
    }

    private void scheduleRotation(long delayMs) {
        if (running) {
            // Only the latest timer id is kept, and that is the one stop() cancels.
            rotationTimerId = vertx.setTimer(Math.max(1, delayMs), id -> rotate());
        }
    }

    private static long delayUntil(Instant instant) {
        // The result is negative when the instant has passed; callers rely on scheduleRotation to
        // clamp it.
        return Duration.between(Instant.now(), instant).toMillis();
    }
}
