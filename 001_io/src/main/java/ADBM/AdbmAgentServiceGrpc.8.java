package ADBM;

@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  /*
   * Base class for server implementations: exposes the asynchronous service
   * as a bindable gRPC service.
   */
  public static abstract class AdbmAgentServiceImplBase
          implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses only override service methods; binding always goes through the outer
     * static bindService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return AdbmAgentServiceGrpc.bindService(this);
    }
  }
}
