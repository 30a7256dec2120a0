/*
 * Reads the AGENT_REQUEST header and records its id in REQUEST_ID. It then resolves a method
 * descriptor from the two agent service descriptors and makes a blocking unary call through the
 * stub the provider supplies for the request's agent server. This method discards the value the
 * call returns.
 */
package io.arenadata.adbm.core.camel.common.processor;

import ADBM.AdbmAgentServiceGrpc;
import com.google.protobuf.Message;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adpgc.grpc.common.AdpgcAgentServiceGrpc;
import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;

import java.util.List;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.apache.commons.text.CaseUtils;
import org.springframework.stereotype.Component;

/**
 * Sends one agent request: the gRPC method is the one of the request's name, else the one that
 * takes the request's message type. The agent acknowledges it and answers later.
 */
@Component
public class AgentRequestProcessor extends AbstractAgentRequestProcessor {
    /**
     * Built once, when the class loads. ADBM methods come first, so when a name or request type
     * occurs in both services, the ADBM method is found first.
     */
    private static final List<MethodDescriptor<?, ?>> METHODS = Stream.of(
                    AdbmAgentServiceGrpc.getServiceDescriptor(), AdpgcAgentServiceGrpc.getServiceDescriptor())
            .flatMap(service -> service.getMethods().stream())
            .toList();

    private final AgentServiceStubProvider agentServiceStubProvider;

    public AgentRequestProcessor(ActionService actionService,
                                 AggregationRepository aggregationRepository,
                                 CamelContext camelContext,
                                 AgentResponseRepository agentResponseRepository,
                                 AgentServiceStubProvider agentServiceStubProvider) {
        super(actionService, aggregationRepository, camelContext, agentResponseRepository);
        this.agentServiceStubProvider = agentServiceStubProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(ExchangeProcessor exchangeProcessor) {
        AgentRequest agentRequest = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST);
        // REQUEST_ID is set before the call, so the header is present even if the call throws.
        exchangeProcessor.setHeader(HeaderAttribute.REQUEST_ID, agentRequest.getId());
        Message request = (Message) agentRequest.getRequest();
        // The request must be of the chosen method's input message type. A match by name does not
        // check this.
        MethodDescriptor<Message, ?> method = (MethodDescriptor<Message, ?>) getMethod(agentRequest.getGrpcMethod(), request);
        agentServiceStubProvider.apply(agentRequest.getAgentServer(),
                stub -> ClientCalls.blockingUnaryCall(stub.getChannel(), method, stub.getCallOptions(), request));
    }

    private static MethodDescriptor<?, ?> getMethod(AgentGrpcMethod grpcMethod, Message request) {
        // For example, EXECUTE_COMMAND becomes executeCommand: underscores split the words, and
        // the first letter is lower case. The result is compared case-sensitively with each bare
        // method name.
        String name = CaseUtils.toCamelCase(grpcMethod.name(), false, '_');
        return METHODS.stream().filter(method -> name.equals(method.getBareMethodName())).findFirst()
                .or(() -> METHODS.stream()
                        .filter(method -> ((MethodDescriptor.PrototypeMarshaller<?>) method.getRequestMarshaller())
                                .getMessagePrototype().getClass().equals(request.getClass()))
                        .findFirst())
                .orElseThrow(() -> new UnsupportedOperationException("No agent gRPC method for " + grpcMethod));
    }
}
