/*
 * Defines the integer event IDs, 50000 through 50009, that activities and view models compare to
 * tell PassViewModelEvent.Event messages apart.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

object MdlsViewModelEvent {
    // Activity와 ViewModel에서 주고받는 데이터에 대한 이벤트 ID 데이터 상수화
    const val EVENT_ID_CHECK_MDLS_STATUS                         = 50000
    const val EVENT_ID_COMPLETE_UNREGIST                         = 50001
    const val EVENT_ID_RES_IS_TERMS_AGREE                        = 50002
    const val EVENT_ID_ALREADY_ISSUED_OTHER_DEVICE               = 50003
    const val EVENT_ID_REGISTRATION_COMPLETE                     = 50004

    /**
     * MdlsVerifyHistoryViewModel sends this size event followed by EVENT_ID_SEND_LIST_ITEM,
     * whether the request succeeds or fails.
     */
    const val EVENT_ID_SEND_LIST_SIZE                             = 50005
    const val EVENT_ID_SEND_LIST_ITEM                             = 50006
    const val EVENT_ID_NET_TERMS_AGREE_COMP                       = 50007
    const val EVENT_ID_INFO_TIMEOUT                               = 50008
    const val EVENT_ID_INFO_AUTH_COMP                             = 50009


}
