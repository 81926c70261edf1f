package com.priralio.fido.network;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.network.protocol.BaseProtocol;

/**
 * Errors found before sending arrive synchronously on the caller's thread. Later results and
 * errors are posted to the caller's looper. resultDescription may be null.
 */
public interface INetworkCallback {
    /**
     * 통신 결과 정상 수신시 호출
     *
     * @param protocol {@link BaseProtocol} 상속을 받는 Request, Response 를 정의한 객체
     *
     */
    void onNetworkResult(BaseProtocol protocol);

    /**
     * 통신중 에러 발생시 호출한다.
     *
     * @param resultCode {@link ResultCode} 사용자 Callback 으로 전달한 결과 에러 상태 값
     * @param resultDescription 사용자에게 전달할 에러 텍스트 메시지
     *
     */
    void onNetworkError(ResultCode resultCode, String resultDescription);
}
