/*
 * Reply to registration with only the base status fields.
 */
package com.priralio.fido.network.vo.response;

public final class ResRegistration extends Response {}
