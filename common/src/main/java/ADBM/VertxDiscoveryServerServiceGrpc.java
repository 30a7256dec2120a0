/*
 * Vert.x adapters for the discovery gRPC service. The client stub turns getServers into a Vert.x
 * Future by delegating to the standard async stub. The server base class registers getServers as a
 * unary method in bindService and dispatches calls through MethodHandlers using a numeric method
 * id.
 */
package ADBM;

import ADBM.discovery.AdbmDiscoveryModel;

public final class VertxDiscoveryServerServiceGrpc {

  private VertxDiscoveryServerServiceGrpc() {}

  /**
   * The stub captures the Vert.x context of the calling thread. Create it on a Vert.x thread if
   * results should complete on that context; off a Vert.x thread the captured context is null.
   */
  public static DiscoveryServerServiceVertxStub newVertxStub(io.grpc.Channel channel) {
    return new DiscoveryServerServiceVertxStub(channel);
  }

  public static final class DiscoveryServerServiceVertxStub extends io.grpc.stub.AbstractStub<DiscoveryServerServiceVertxStub> {
    private io.vertx.core.impl.ContextInternal ctx;
    private DiscoveryServerServiceGrpc.DiscoveryServerServiceStub delegateStub;

    private DiscoveryServerServiceVertxStub(io.grpc.Channel channel) {
      super(channel);
      delegateStub = DiscoveryServerServiceGrpc.newStub(channel);
      ctx = (io.vertx.core.impl.ContextInternal) io.vertx.core.Vertx.currentContext();
    }

    /**
     * Used by the withX call-option builders. The call options are applied to the delegate stub,
     * and the context is captured again from the calling thread.
     */
    private DiscoveryServerServiceVertxStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        super(channel, callOptions);
        delegateStub = DiscoveryServerServiceGrpc.newStub(channel).build(channel, callOptions);
        ctx = (io.vertx.core.impl.ContextInternal) io.vertx.core.Vertx.currentContext();
    }

    @Override
    protected DiscoveryServerServiceVertxStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new DiscoveryServerServiceVertxStub(channel, callOptions);
    }

    public io.vertx.core.Future<AdbmDiscoveryModel.Servers> getServers(AdbmDiscoveryModel.ServerRequest request) {
      // oneToOne runs the delegate's callback-style call and completes the returned Future on the
      // captured context.
      return io.vertx.grpc.stub.ClientCalls.oneToOne(ctx, request, delegateStub::getServers);
    }
  }

  public static abstract class DiscoveryServerServiceVertxImplBase implements io.grpc.BindableService {

    /**
     * Null unless withCompression is called. MethodHandlers copy the value inside bindService, so
     * it must be set before binding.
     */
    private String compression;
    /**
     * Set whether the server will try to use a compressed response.
     *
     * @param compression the compression, e.g {@code gzip}
     */
    public DiscoveryServerServiceVertxImplBase withCompression(String compression) {
      this.compression = compression;
      return this;
    }

    /**
     * Subclasses must override this; otherwise every call fails with UNIMPLEMENTED.
     */
    public io.vertx.core.Future<AdbmDiscoveryModel.Servers> getServers(AdbmDiscoveryModel.ServerRequest request) {
      throw new io.grpc.StatusRuntimeException(io.grpc.Status.UNIMPLEMENTED);
    }

    @Override  public final io.grpc.ServerServiceDefinition bindService() {
        return io.grpc.ServerServiceDefinition.builder(DiscoveryServerServiceGrpc.getServiceDescriptor())
      .addMethod(
        DiscoveryServerServiceGrpc.getGetServersMethod(),
        io.grpc.stub.ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            AdbmDiscoveryModel.ServerRequest,
            AdbmDiscoveryModel.Servers>(
              this, METHODID_GET_SERVERS, compression)))
          .build();
    }
  }

  /**
   * Links the registration in bindService to the matching case in invoke; 0 is the only id in use.
   */
  private static final int METHODID_GET_SERVERS = 0;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
      private final DiscoveryServerServiceVertxImplBase serviceImpl;
      private final int methodId;
      private final String compression;

      MethodHandlers(DiscoveryServerServiceVertxImplBase serviceImpl, int methodId,
          String compression) {
        this.serviceImpl = serviceImpl;
        this.methodId = methodId;
        this.compression = compression;
      }

      @Override
      @SuppressWarnings("unchecked")
      public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
        switch (methodId) {
          case METHODID_GET_SERVERS:
            io.vertx.grpc.stub.ServerCalls.oneToOne((AdbmDiscoveryModel.ServerRequest) request,
              (io.grpc.stub.StreamObserver<AdbmDiscoveryModel.Servers>) responseObserver,
              compression, serviceImpl::getServers);
            break;
          default:
            // Unreachable while the only registered id is METHODID_GET_SERVERS.
            throw new AssertionError();
        }
      }

      @Override
      @SuppressWarnings("unchecked")
      public io.grpc.stub.StreamObserver<Req> invoke(
          io.grpc.stub.StreamObserver<Resp> responseObserver) {
        switch (methodId) {
          default:
            throw new AssertionError();
        }
      }
  }
}
