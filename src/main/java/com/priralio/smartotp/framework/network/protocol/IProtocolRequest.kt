package com.priralio.smartotp.framework.network.protocol

/**
 * 호출 서비스 요청 클래스
 */
interface IProtocolRequest
