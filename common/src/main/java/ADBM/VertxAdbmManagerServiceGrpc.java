/*
 * Adapts the AdbmManagerService gRPC service to Vert.x: the client stub wraps the plain async stub
 * and turns each call into a Future or, for file upload, a pair of Vert.x streams, while the
 * server base class binds overridable Future- and stream-based methods into a
 * ServerServiceDefinition. bindService pairs each method descriptor with a MethodHandlers instance
 * carrying a numeric id, and MethodHandlers switches on that id to route each incoming call to the
 * matching method of the implementation. Three methods are unary and uploadAgentFile is
 * bidirectional streaming.
 */
package ADBM;

import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.impl.ContextInternal;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;
import io.vertx.grpc.stub.ClientCalls;

public final class VertxAdbmManagerServiceGrpc {

    /**
     * Ids shared by bindService and the switches in MethodHandlers; each must appear in the invoke
     * overload matching its call type, or the call ends in AssertionError.
     */
    private final static int METHODID_SEND_AGENT_RESPONSE = 0;
    private final static int METHODID_SEND_AGENT_PROGRESS_RESPONSE = 1;
    private final static int METHODID_ADD_CLUSTER_ISSUE = 2;
    private final static int METHODID_UPLOAD_AGENT_FILE = 3;

    private VertxAdbmManagerServiceGrpc() {
    }

    public static AdbmManagerServiceVertxStub newVertxStub(io.grpc.Channel channel) {
        return new AdbmManagerServiceVertxStub(channel);
    }

    public static final class AdbmManagerServiceVertxStub extends io.grpc.stub.AbstractStub<AdbmManagerServiceVertxStub> {
        private AdbmManagerServiceGrpc.AdbmManagerServiceStub delegateStub;
        /**
         * Captured from the Vert.x context current when the stub is built, not when a method is
         * called, and handed to every ClientCalls helper; each copy made through build captures it
         * afresh.
         */
        private final ContextInternal ctx;

        private AdbmManagerServiceVertxStub(io.grpc.Channel channel) {
            super(channel);
            delegateStub = AdbmManagerServiceGrpc.newStub(channel);
            ctx = (ContextInternal) Vertx.currentContext();
        }

        private AdbmManagerServiceVertxStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
            // The delegate is rebuilt with the same call options, so deadlines or other options
            // applied to this stub through AbstractStub's with methods also reach the wrapped
            // calls.
            delegateStub = AdbmManagerServiceGrpc.newStub(channel).build(channel, callOptions);
            ctx = (ContextInternal) Vertx.currentContext();
        }

        @Override
        protected AdbmManagerServiceVertxStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            // AbstractStub's with methods call build to produce the modified copy.
            return new AdbmManagerServiceVertxStub(channel, callOptions);
        }


        public Future<com.google.protobuf.Empty> sendAgentResponse(AdbmGrpcResponse request) {
            // oneToOne issues the call on the delegate and completes the returned Future with the
            // single response, or fails it with the call's error.
            return ClientCalls.oneToOne(ctx, request, delegateStub::sendAgentResponse);
        }


        public Future<com.google.protobuf.Empty> sendAgentProgressResponse(AdbmGrpcProgressResponse request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::sendAgentProgressResponse);
        }


        public Future<com.google.protobuf.Empty> addClusterIssue(ClusterIssueRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::addClusterIssue);
        }


        /**
         * The handler receives a WriteStream onto which FileResponse messages are written; the
         * returned ReadStream delivers the server's FileResponseAck messages for the same call.
         */
        public ReadStream<FileResponseAck> uploadAgentFile(Handler<WriteStream<FileResponse>> hdlr) {
            return ClientCalls.manyToMany(ctx, hdlr, delegateStub::uploadAgentFile);
        }
    }

    public static abstract class AdbmManagerServiceVertxImplBase implements io.grpc.BindableService {

        /**
         * Read only inside bindService and copied into each MethodHandlers, so it must be set
         * before the service is bound; a later change does not affect a definition already built.
         */
        private String compression;

        /**
         * Set whether the server will try to use a compressed response.
         *
         * @param compression the compression, e.g {@code gzip}
         */
        public AdbmManagerServiceVertxImplBase withCompression(String compression) {
            this.compression = compression;
            return this;
        }


        /**
         * Each default throws UNIMPLEMENTED, which gRPC reports to the caller as that status; a
         * subclass overrides the methods it serves.
         */
        public Future<com.google.protobuf.Empty> sendAgentResponse(AdbmGrpcResponse request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> sendAgentProgressResponse(AdbmGrpcProgressResponse request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> addClusterIssue(ClusterIssueRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> response) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }

        @Override
        public final io.grpc.ServerServiceDefinition bindService() {
            // Unary methods are registered with asyncUnaryCall and uploadAgentFile with
            // asyncBidiStreamingCall, which decides which invoke overload of MethodHandlers gRPC
            // calls.
            return io.grpc.ServerServiceDefinition.builder(AdbmManagerServiceGrpc.getServiceDescriptor())

                    .addMethod(AdbmManagerServiceGrpc.getSendAgentResponseMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AdbmGrpcResponse,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_SEND_AGENT_RESPONSE, compression)))

                    .addMethod(AdbmManagerServiceGrpc.getSendAgentProgressResponseMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AdbmGrpcProgressResponse,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_SEND_AGENT_PROGRESS_RESPONSE, compression)))

                    .addMethod(AdbmManagerServiceGrpc.getAddClusterIssueMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ClusterIssueRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_ADD_CLUSTER_ISSUE, compression)))

                    .addMethod(AdbmManagerServiceGrpc.getUploadAgentFileMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<
                                            FileResponse,
                                            FileResponseAck>(
                                            this, METHODID_UPLOAD_AGENT_FILE, compression)))
                    .build();
        }
    }

    /**
     * One class serves every method; although it declares all four handler interfaces, only the
     * unary and bidirectional overloads of invoke are used, told apart by methodId.
     */
    private static final class MethodHandlers<Req, Resp> implements
            io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final AdbmManagerServiceVertxImplBase serviceImpl;
        private final int methodId;
        private final String compression;

        MethodHandlers(AdbmManagerServiceVertxImplBase serviceImpl, int methodId, String compression) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
            this.compression = compression;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
            // Each unary case casts request and observer to the concrete message types of its
            // method; the casts hold because bindService pairs each id with the matching
            // descriptor.
            switch (methodId) {
                case METHODID_SEND_AGENT_RESPONSE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AdbmGrpcResponse) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::sendAgentResponse);
                    break;
                case METHODID_SEND_AGENT_PROGRESS_RESPONSE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AdbmGrpcProgressResponse) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::sendAgentProgressResponse);
                    break;
                case METHODID_ADD_CLUSTER_ISSUE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ClusterIssueRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::addClusterIssue);
                    break;
                default:
                    // Reached only if an id is registered with the wrong call type, such as the
                    // upload id through asyncUnaryCall.
                    throw new AssertionError();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public io.grpc.stub.StreamObserver<Req> invoke(io.grpc.stub.StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_UPLOAD_AGENT_FILE:
                    // manyToMany hands the implementation a ReadStream of incoming FileResponse
                    // messages and a WriteStream for acks, and returns the observer gRPC feeds the
                    // client's messages into.
                    return (io.grpc.stub.StreamObserver<Req>) io.vertx.grpc.stub.ServerCalls.manyToMany(
                            (io.grpc.stub.StreamObserver<FileResponseAck>) responseObserver, compression,
                            serviceImpl::uploadAgentFile);
                default:
                    throw new AssertionError();
            }
        }
    }

}
