package com.priralio.fido.api.param;

/**
 * Base class for the request parameters of APIs.
 */
public class ApiRequest {
}
