/*
 * Cross-checks two views of the agent service: the protobuf file descriptor and the gRPC service
 * descriptor built from it. For every RPC, the gRPC side's schema descriptor, request prototype
 * and response prototype must be the very objects of the protobuf side. They are compared with
 * assertSame, so a descriptor that looks equal but is a separate object also fails.
 */
package ADBM;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import org.junit.jupiter.api.Test;

import java.util.Collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The kept descriptor of AdbmAgentService.proto names its request and response types by string. Each of them must
 * resolve to a generated message class of the model protos; a missing message leaves a placeholder type behind that
 * no generated class carries.
 */
class AdbmAgentServiceDescriptorTest {

    @Test
    void everyRpcOfTheKeptDescriptorResolvesToGeneratedMessages() {
        Descriptors.FileDescriptor file = AdbmAgentServiceOuterClass.getDescriptor();
        // Pins how many files the descriptor imports, so adding or dropping an import fails here
        // before any per-method check.
        assertEquals(3, file.getDependencies().size());
        Descriptors.ServiceDescriptor protoService = file.findServiceByName("AdbmAgentService");
        assertNotNull(protoService);

        Collection<MethodDescriptor<?, ?>> methods = AdbmAgentServiceGrpc.getServiceDescriptor().getMethods();
        // Equal counts, plus each gRPC method being found by name below, mean that no RPC exists
        // on only one side.
        assertEquals(protoService.getMethods().size(), methods.size());
        for (MethodDescriptor<?, ?> method : methods) {
            Descriptors.MethodDescriptor protoMethod = protoService.findMethodByName(method.getBareMethodName());
            assertNotNull(protoMethod, method.getFullMethodName());
            // The schema descriptor is cast to ProtoMethodDescriptorSupplier, so a method built
            // without one ends the test with ClassCastException.
            assertSame(protoMethod, ((ProtoMethodDescriptorSupplier) method.getSchemaDescriptor()).getMethodDescriptor());
            assertSame(protoMethod.getInputType(), messageType(method.getRequestMarshaller()),
                    method.getFullMethodName() + " request " + protoMethod.getInputType().getFullName());
            assertSame(protoMethod.getOutputType(), messageType(method.getResponseMarshaller()),
                    method.getFullMethodName() + " response " + protoMethod.getOutputType().getFullName());
        }
    }

    private static Descriptors.Descriptor messageType(MethodDescriptor.Marshaller<?> marshaller) {
        // Only prototype marshallers expose a message instance, and the cast fails with
        // ClassCastException for any other marshaller. The prototype's own descriptor is the one
        // its generated class carries.
        Object prototype = ((MethodDescriptor.PrototypeMarshaller<?>) marshaller).getMessagePrototype();
        return ((Message) prototype).getDescriptorForType();
    }
}
