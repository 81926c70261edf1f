/*
 * Body with only the common user and device fields.
 */
package com.priralio.fido.network.vo.request;

public final class ReqRegAuthentication extends Request {}
