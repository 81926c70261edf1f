package com.evmevik.healthnotifier;

import androidx.annotation.NonNull;

/**
 * Health Notifier 브릿지 인터페이스
 *
 */
public interface HealthBridgeInterface {

    // 키 정보
    String BRIDGE_NAME_KEY = "NAME";
    String BRIDGE_BIRTHDAY_KEY = "BIRTHDAY";
    String BRIDGE_TELECOM_KEY = "TELECOM";
    String BRIDGE_PHONENUMBER_KEY = "NUMBER";
    String BRIDGE_PROFILE_KEY = "PROFILE";

    /**
     * 인증 시작
     */
    void beginAuthentication();

    /**
     * 인증 완료
     *
     * @param isSuccess boolean
     */
    void finishAuthentication(boolean isSuccess);

    /**
     * 메뉴 버튼 선택 처리시 호출
     *
     * @param menuId Menu id
     */
    void selectMenuItem(@NonNull String menuId);

    /**
     * 헬스 서비스 종료
     */
    void finishHealth();
}
