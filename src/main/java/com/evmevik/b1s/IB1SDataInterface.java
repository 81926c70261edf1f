package com.evmevik.b1s;

import android.content.Context;

import java.util.Map;

/**
 *  3자, 서비스 업무처리 간 정보 전달을 위해 사용되는 Class 및 Method 정의
 */
public interface IB1SDataInterface {

    /**
     * Keys of the Map passed to onResult. A receiver reads values by these exact strings, so
     * renaming a value breaks every lookup on the other side.
     */
    String DI_USER_NAME = "DI_USER_NAME";   // 3자에서 2자에 전달할 사용자 정보의 사용자명 Key
    String DI_USER_PHONE = "DI_USER_PHONE"; // 3자에서 2자에 전달할 사용자 정보의 전화번호 Key
    String DI_USER_BIRTH = "DI_USER_BIRTH"; // 3자에서 2자에 전달할 사용자 정보의 생년월일 Key

    interface B1SDataInterfaceCallback {
        /**
         * 2자에서 사용자 정보 가져오기 완료 callback
         * @param resultData 사용자 정보가 Map 형태로 전달된다. 사용자정보에 대한 key값은 상위 상수값으로 정의한다.
         */
        void onResult(final Map<String, String> resultData);
    }

    /**
     * 2자에서 사용자 정보 가져오기
     * @param callfrom  3자앱
     * @param callback  사용자 정보 조회 결과 callback
     */
    void getUserData(final Context callfrom, B1SDataInterfaceCallback callback);
}
