package com.priralio.fido.network;

import android.content.Context;

import com.priralio.fido.network.protocol.BaseProtocol;

/**
 * A false return from request means no call was enqueued. internalClear cancels calls that are
 * still queued or running.
 */
interface INetworkManager {
    /**
     * UAF 서버 호출
     *
     * @param context {@link Context} 응용프로그램 컨텍스트
     * @param protocol {@link BaseProtocol} 상속을 받는 Request, Response 를 정의한 객체
     * @param callback {@link INetworkCallback} 요청 및 에러에 대한 UI Callback
     *
     * @return boolean true 정상 실행
     */
    boolean request(Context context, BaseProtocol protocol, INetworkCallback callback);

    /**
     * 내부 network 를 관리하는 객체를 제거하기 위해 호출
     */
    void internalClear();
}
