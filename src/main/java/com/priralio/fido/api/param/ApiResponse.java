package com.priralio.fido.api.param;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Base class for the response parameters of APIs.
 */
@Keep
public class ApiResponse implements Serializable {

}
