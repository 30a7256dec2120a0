package io.arenadata.adbm.api.backup.logical.client;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;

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

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Client for the logical backup repository config endpoints under /api/v1/clusters/{clusterId}.
 * Each operation has one private method that checks arguments and builds the request. It also has
 * three public forms: the decoded body, a ResponseEntity with status and headers, or the raw
 * ResponseSpec for callers that decode the response themselves.
 */
public class LogicalBackupRepositoryConfigApi {
    private ApiClient apiClient;

    /**
     * Uses a new default ApiClient, so base path and credentials are whatever ApiClient starts
     * with. Use the other constructor to share a configured client.
     */
    public LogicalBackupRepositoryConfigApi() {
        this(new ApiClient());
    }

    /**
     * Constructor injection lets Spring supply a shared ApiClient bean.
     */
    @Autowired
    public LogicalBackupRepositoryConfigApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Affects only calls made after this one. ResponseSpecs already returned were built by the
     * previous client.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Delete logical backup repo config
     *
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    private WebClient.ResponseSpec deleteLogicalBackupRepositoryConfigRequestCreation(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        // DELETE carries no body, so null is passed as the body to invokeAPI.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            // These checks run when the method is called, not on subscription. A null argument
            // therefore throws straight to the caller as a WebClientResponseException with a 400
            // code, and no request is made. The checks run in argument order, so the first null
            // argument is the one reported.
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling deleteLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling deleteLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'id' is set
        if (id == null) {
            throw new WebClientResponseException("Missing the required parameter 'id' when calling deleteLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        Map<String, Object> pathParams = new HashMap<String, Object>();
        // Keys must equal the placeholder names in the path template below, {clusterId} and
        // {id}. If a key does not match, that placeholder gets no value.
        pathParams.put("clusterId", clusterId);
        // Example: clusterId 1 and id 7 give
        // /api/v1/clusters/1/logical-backup-repo-configs/7.
        pathParams.put("id", id);

        // Empty maps are still passed because invokeAPI takes every parameter kind. This endpoint
        // sends no query, cookie or form values.
        MultiValueMap<String, String> queryParams = new LinkedMultiValueMap<String, String>();

        HttpHeaders headerParams = new HttpHeaders();
        MultiValueMap<String, String> cookieParams = new LinkedMultiValueMap<String, String>();
        MultiValueMap<String, Object> formParams = new LinkedMultiValueMap<String, Object>();

        // X_ADBM_USER was rejected above if null, so this header is always sent.
        if (X_ADBM_USER != null)
            headerParams.add("X-ADBM-USER", apiClient.parameterToString(X_ADBM_USER));

        // Only a JSON response is accepted.
        final String[] localVarAccepts = {
                "application/json"
        };
        final List<MediaType> localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Empty because the request has no body to describe.
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Both security scheme names are handed to invokeAPI; how they are applied is left to
        // ApiClient.
        String[] localVarAuthNames = new String[] { "PropertyFileBasicAuth", "NonAuth"};

        // The anonymous subclass keeps the generic type at runtime, so the body can be decoded as
        // ActionDto.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-repo-configs/{id}", HttpMethod.DELETE, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType,
                localVarAuthNames, localVarReturnType);
    }
    /**
     * Delete logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ActionDto
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ActionDto> deleteLogicalBackupRepositoryConfig(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        // Missing arguments throw before the Mono is returned. HTTP error statuses arrive later,
        // as an error signal on the Mono.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return deleteLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id).bodyToMono(localVarReturnType);
    }

    /**
     * Delete logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseEntity&lt;ActionDto&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ResponseEntity<ActionDto>> deleteLogicalBackupRepositoryConfigWithHttpInfo(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        // Sends the same request, but the Mono yields the status code and headers along with the
        // decoded ActionDto.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return deleteLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id).toEntity(localVarReturnType);
    }

    /**
     * Delete logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public WebClient.ResponseSpec deleteLogicalBackupRepositoryConfigWithResponseSpec(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        // Returns before any decoding, so the caller chooses bodyToMono, toEntity or its own
        // status handling.
        return deleteLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id);
    }
    /**
     * Get logical backup repo config by id
     *
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    private WebClient.ResponseSpec getLogicalBackupRepositoryConfigRequestCreation(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        // GET sends no body.
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'id' is set
        if (id == null) {
            throw new WebClientResponseException("Missing the required parameter 'id' when calling getLogicalBackupRepositoryConfig", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        Map<String, Object> pathParams = new HashMap<String, Object>();
        pathParams.put("clusterId", clusterId);
        // Uses the same template and keys as the delete call; only the HTTP method and the decoded
        // type differ.
        pathParams.put("id", id);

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
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[] { "PropertyFileBasicAuth", "NonAuth"};

        // Decodes a single LogicalBackupRepositoryConfigDto, not a list.
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-repo-configs/{id}", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType,
                localVarAuthNames, localVarReturnType);
    }
    /**
     * Get logical backup repo config by id
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return LogicalBackupRepositoryConfigDto
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<LogicalBackupRepositoryConfigDto> getLogicalBackupRepositoryConfig(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return getLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id).bodyToMono(localVarReturnType);
    }

    /**
     * Get logical backup repo config by id
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseEntity&lt;LogicalBackupRepositoryConfigDto&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ResponseEntity<LogicalBackupRepositoryConfigDto>> getLogicalBackupRepositoryConfigWithHttpInfo(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return getLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id).toEntity(localVarReturnType);
    }

    /**
     * Get logical backup repo config by id
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param id Logical backup repository config Id
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public WebClient.ResponseSpec getLogicalBackupRepositoryConfigWithResponseSpec(Integer clusterId, String X_ADBM_USER, Integer id) throws WebClientResponseException {
        return getLogicalBackupRepositoryConfigRequestCreation(clusterId, X_ADBM_USER, id);
    }
    /**
     * Get logical backup repo configs
     *
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    private WebClient.ResponseSpec getLogicalBackupRepositoryConfigsRequestCreation(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        Object postBody = null;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling getLogicalBackupRepositoryConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling getLogicalBackupRepositoryConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        Map<String, Object> pathParams = new HashMap<String, Object>();
        // This template has only {clusterId}, so no id is mapped.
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
        final String[] localVarContentTypes = {
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[] { "PropertyFileBasicAuth", "NonAuth"};

        // The element type is given here, not a list type. The response is a JSON array:
        // bodyToFlux decodes its items one by one, and toEntityList collects them.
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-repo-configs", HttpMethod.GET, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType,
                localVarAuthNames, localVarReturnType);
    }
    /**
     * Get logical backup repo configs
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @return Flux&lt;LogicalBackupRepositoryConfigDto&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Flux<LogicalBackupRepositoryConfigDto> getLogicalBackupRepositoryConfigs(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        // Emits one config per array element. An empty array completes without emitting anything.
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return getLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER).bodyToFlux(localVarReturnType);
    }

    /**
     * Get logical backup repo configs
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @return ResponseEntity&lt;List&lt;LogicalBackupRepositoryConfigDto&gt;&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ResponseEntity<List<LogicalBackupRepositoryConfigDto>>> getLogicalBackupRepositoryConfigsWithHttpInfo(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        // Collects every element into one List inside the ResponseEntity, so the whole response is
        // held in memory before the Mono emits.
        ParameterizedTypeReference<LogicalBackupRepositoryConfigDto> localVarReturnType = new ParameterizedTypeReference<LogicalBackupRepositoryConfigDto>() {};
        return getLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER).toEntityList(localVarReturnType);
    }

    /**
     * Get logical backup repo configs
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public WebClient.ResponseSpec getLogicalBackupRepositoryConfigsWithResponseSpec(Integer clusterId, String X_ADBM_USER) throws WebClientResponseException {
        return getLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER);
    }
    /**
     * Post logical backup repo config
     *
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalBackupRepositoryConfigRequestDto create logical backup repository config request
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    private WebClient.ResponseSpec postLogicalBackupRepositoryConfigsRequestCreation(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequestDto) throws WebClientResponseException {
        // The request DTO becomes the JSON body. It is checked for null below, along with the
        // other required arguments.
        Object postBody = createLogicalBackupRepositoryConfigRequestDto;
        // verify the required parameter 'clusterId' is set
        if (clusterId == null) {
            throw new WebClientResponseException("Missing the required parameter 'clusterId' when calling postLogicalBackupRepositoryConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'X_ADBM_USER' is set
        if (X_ADBM_USER == null) {
            throw new WebClientResponseException("Missing the required parameter 'X_ADBM_USER' when calling postLogicalBackupRepositoryConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // verify the required parameter 'createLogicalBackupRepositoryConfigRequestDto' is set
        if (createLogicalBackupRepositoryConfigRequestDto == null) {
            throw new WebClientResponseException("Missing the required parameter 'createLogicalBackupRepositoryConfigRequestDto' when calling postLogicalBackupRepositoryConfigs", HttpStatus.BAD_REQUEST.value(), HttpStatus.BAD_REQUEST.getReasonPhrase(), null, null, null);
        }
        // create path and map variables
        Map<String, Object> pathParams = new HashMap<String, Object>();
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
        // Unlike get and delete, this call declares a JSON content type because it sends a body.
        final String[] localVarContentTypes = {
                "application/json"
        };
        final MediaType localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[] { "PropertyFileBasicAuth", "NonAuth"};

        // Creation answers with an ActionDto, not with the created config.
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return apiClient.invokeAPI("/api/v1/clusters/{clusterId}/logical-backup-repo-configs", HttpMethod.POST, pathParams, queryParams, postBody, headerParams, cookieParams, formParams, localVarAccept, localVarContentType,
                localVarAuthNames, localVarReturnType);
    }
    /**
     * Post logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalBackupRepositoryConfigRequestDto create logical backup repository config request
     * @return ActionDto
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ActionDto> postLogicalBackupRepositoryConfigs(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequestDto) throws WebClientResponseException {
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return postLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRepositoryConfigRequestDto).bodyToMono(localVarReturnType);
    }

    /**
     * Post logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalBackupRepositoryConfigRequestDto create logical backup repository config request
     * @return ResponseEntity&lt;ActionDto&gt;
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public Mono<ResponseEntity<ActionDto>> postLogicalBackupRepositoryConfigsWithHttpInfo(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequestDto) throws WebClientResponseException {
        ParameterizedTypeReference<ActionDto> localVarReturnType = new ParameterizedTypeReference<ActionDto>() {};
        return postLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRepositoryConfigRequestDto).toEntity(localVarReturnType);
    }

    /**
     * Post logical backup repo config
     * @param clusterId The id of ADB cluster
     * @param X_ADBM_USER The X-ADBM-USER value
     * @param createLogicalBackupRepositoryConfigRequestDto create logical backup repository config request
     * @return ResponseSpec
     * @throws WebClientResponseException if an error occurs while attempting to invoke the API
     */
    public WebClient.ResponseSpec postLogicalBackupRepositoryConfigsWithResponseSpec(Integer clusterId, String X_ADBM_USER, CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequestDto) throws WebClientResponseException {
        return postLogicalBackupRepositoryConfigsRequestCreation(clusterId, X_ADBM_USER, createLogicalBackupRepositoryConfigRequestDto);
    }
}
