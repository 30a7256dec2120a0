package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;

/**
 * Client for starting a logical restore on a cluster. It has a private builder that checks
 * arguments, plus body, ResponseEntity and ResponseSpec forms of the call.
 */
public class LogicalRestoreApi {
    private ApiClient apiClient;

    public LogicalRestoreApi() {
        this(new ApiClient());
    }

    @Autowired
    public LogicalRestoreApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Start logical backup restore
     *
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalRestoreRequestDto create logical restore request
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    private WebClient.ResponseSpec postLogicalRestoreRequestCreation(Integer clusterId, String X_ADBM_USER, CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto) throws WebClientResponseException {
        // The restore request is sent as the JSON body of the POST.
        Object postBody = createLogicalRestoreRequestDto;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // Null arguments throw at call time with a 400 code, before any request is made. The
            // first missing argument, in argument order, is the one reported.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling postLogicalRestore", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling postLogicalRestore", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'createLogicalRestoreRequestDto' is set
        if (createLogicalRestoreRequestDto == null) {
            throw new WebClientResponseException("Missing the required parameter 'createLogicalRestoreRequestDto' when calling postLogicalRestore", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        Map<String, Object> pathParams = new HashMap<String, Object>();
        // Must match {clusterId} in the template below; for example, 1 gives
        // /api/v1/clusters/1/logical-restores.
        pathParams.put("clusterId", clusterId);

        MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();

        HttpHeaders headerParams = new HttpHeaders();
        MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<String, String>();
        MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<String, Object>();

        if (X_ADBM_USER != null)
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));

        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // JSON is declared for the request body as well as for the response.
        final String[] localVarContentTypes = {
                "application/json"
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[] { "PropertyFileBasicAuth", "NonAuth"};

        // The anonymous subclass keeps the generic type at runtime, so the reply is decoded as
        // ActionDto.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-restores", HttpMethod.POST, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType,
                localVarAuthNames, localVarReturnType);
    }
    /**
     * Start logical backup restore
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalRestoreRequestDto create logical restore request
     * @return ActionDto
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ActionDto> postLogicalRestore(Integer clusterId, String X_ADBM_USER, CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto) throws WebClientResponseException {
        // Arguments are checked when this method is called. HTTP error statuses come through the
        // Mono as error signals.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return postLogicalRestoreRequestCreation(clusterId, X_ADBM_USER, createLogicalRestoreRequestDto).bodyToMono(localVarReturnType);
    }

    /**
     * Start logical backup restore
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalRestoreRequestDto create logical restore request
     * @return ResponseEntity&lt;ActionDto&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ResponseEntity<ActionDto>> postLogicalRestoreWithHttpInfo(Integer clusterId, String X_ADBM_USER, CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto) throws WebClientResponseException {
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return postLogicalRestoreRequestCreation(clusterId, X_ADBM_USER, createLogicalRestoreRequestDto).toEntity(localVarReturnType);
    }

    /**
     * Start logical backup restore
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalRestoreRequestDto create logical restore request
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public WebClient.ResponseSpec postLogicalRestoreWithResponseSpec(Integer clusterId, String X_ADBM_USER, CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto) throws WebClientResponseException {
        // Returns the undecoded ResponseSpec so the caller controls decoding and status handling.
        return postLogicalRestoreRequestCreation(clusterId, X_ADBM_USER, createLogicalRestoreRequestDto);
    }
}
