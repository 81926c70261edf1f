package com.evmevik.healthnotifier;

import android.app.Activity;

/**
 * Health Notifier UI Component 처리용 인터페이스
 *
 */
public interface HealthUIInterface {

    /**
     * 앱 최상단에서 실행중인 Activity 처리
     *
     * @return Activity
     */
    Activity getTopActivity();
}
