package com.priralio.smartotp.ui.common;

/**
 * Each constant carries a code string. Codes containing %s are format templates and need one
 * argument per %s before use. For example, "main_%s_click" formatted with "x" gives
 * "main_x_click".
 */
public enum GA {
    // 구글 애널리틱스
    GA("google_analytics"),

    SPLASH("splash"),

    USIM_ERR("usim_err"),           // USIM 에러
    APPIRON_ERR("appiron_err"),     // 앱 보안 에러
    MVACCINE_ERR("mvaccine_err"),     // 앱 보안 에러
    COMMON_ERR("common_err"),       // 공통 에러

    FORCED_UP("forced_up"),                 // 강제 업데이트 화면
    FORCED_UP_BTN("forced_up_btn"),         // 강제 업데이트 버튼
    OPTIONAL_UP("optional_up"),             // 선택 업데이트 화면
    OPTIONAL_UP_BTN("optional_up_btn"),     // 선택 업데이트 버튼
    UPDATE_AGREE("update_agree"),          // 최신앱 설치 화면 선택
    UPDATE_AGREE_ALL("update_agree_all"),   // 최신앱 설치 화면 전체

    TUTORIAL("tutorial"),                   // 튜토리얼
    START("start_click"),                     // 시작버튼

    AGREE("agree"),                             // 약관화면
    AGREE_ALL("agree_all"),                     // 약관화면 전체
    AGREE_TERMS_CLICK("agree_terms_click"),     // 약관화면 약관보기
    AGREE_DEFENSE_POP("agree_defense_pop"),                     // 위변조 발송안내 팝업
    AGREE_DEFENSE_POP_BTN_YES("agree_defense_pop_btn_yes"),     // 위변조 발송안내 동의
    AGREE_DEFENSE_POP_BTN_NO("agree_defense_pop_btn_no"),       // 위변조 발송안내 거부

    JOIN_AUTH("join_auth"),                     // 본인인증
    JOIN_AUTH_BTN("join_auth_btn"),             // 본인인증 본인인증 받기버튼
    JOIN_AUTH_BTN2("join_auth_btn2"),           // 본인인증 인증 받기 버튼 > 간편 인증 가입자 안내 팝업 확인(해지고객)
    JOIN_DEFENSE_POP("join_defense_pop"),                       // 위변조 발송안내 팝업
    JOIN_DEFENSE_POP_BTN_YES("join_defense_pop_btn_yes"),       // 위변조 발송안내 동의
    JOIN_DEFENSE_POP_BTN_NO("join_defense_pop_btn_no"),         // 위변조 발송안내 거부

    JOIN_PIN("join_pin"),                            // 1차 PIN 등록
    JOIN_PIN2("join_pin_2"),                         // 2차 PIN 등록
    JOIN_PIN2_SUC("join_pin_2_suc"),                 // 2차 PIN 등록 성공
    JOIN_PIN_CANCEL("join_pin_cancel"),              // PIN 등록 취소

    JOIN_FINGERPRINT("join_fingerprint"),       // 지문 등록 유도 화면
    JOIN_BIO("join_bio"),                       // 생체인증 사용 선택

    EVENT_POP("event_pop"),                 // 이벤트 팝업
    LOGIN("login"),                         // 로그인
    MAIN("main"),                           // 메인 기본
    /**
     * The template starts with %s, so the argument becomes the prefix. Formatting with "x" gives
     * "x_main".
     */
    PATH_MAIN("%s_main"),                   // 메인 기본
    MAIN_RE("main_re"),                     // 메인 새로고침
    MAIN_METHOD("main_method"),             // 메인 로그인 방식버튼
    /**
     * Formatting with "x" gives "main_fixed_x". An argument starting with "fixed_" would make
     * MAIN_SVC_EXT_CD produce the same string.
     */
    MAIN_FIXED_SVC_EXT_CD("main_fixed_%s"),       // 메인 고정 아이콘
    /**
     * "main_%s" is a prefix shared by many fixed codes. An argument of "re" yields "main_re", the
     * same string as MAIN_RE, so arguments must not equal those suffixes.
     */
    MAIN_SVC_EXT_CD("main_%s"),             // 메인 등록 아이콘
    /**
     * Formatting with "x" gives "main_x_click", the same shape MAIN_SVC_CLICK and others produce
     * with a prefixed argument.
     */
    MAIN_SVC_EXT_CD_CLICK("main_%s_click"), // 메인 등록 아이콘 클릭 
    OTP_POP("otp_pop"),                     // OTP 인증 횟수 팝업
    OTP_POP_CLICK("otp_pop_click"),         // OTP 인증 횟수 > 확인

    REAUTH_POP("reauth_pop"),                       // 무제한 로그인 팝업
    REAUTH_POP_CLOSE("reauth_pop_close"),           // 무제한 로그인 > 확인
    REAUTH_POP_CLICK("reauth_pop_click"),           // 무제한 로그인 > 간편인증재설정

    BENEFIT("benefit"),                 // 혜택

    ALL("all"),                         // 전체
    OTP_POP_AND("otp_pop_and"),         // 인증 방식팝업

    /**
     * Same template as GAPATH.PUSH_VAS_CD, so the formatted string alone does not show which enum
     * it came from.
     */
    PUSH_VAS_CD("push_%s"),             // 푸시
    NOTI_CLICK("noti_click"),           // 푸시함 메세지 > 인증받기 버튼, 상세설명 버튼

    AUTH_ICON_CLICK("auth_icon_click"),                 // 메인상단 간편인증 아이콘
    AUTH_ICON_METHOD_CLICK("auth_icon_method_click"),   // 메인 간편인증 방식

    QUES_ICON_CLICK("ques_icon_click"),                 // 메인상단 질문답변형 아이콘

    AUTH_ICON_QUES_CLICK("auth_icon_ques_click"),       // 질문답변형 아이콘 화면 간편인증 아이콘

    CERTI_ICON_CLICK("certi_icon_click"),               // 증명서 아이콘 화면 간편인증 아이콘

    LOGIN_ICON_CLICK("login_icon_click"),               // 로그인 아이콘 화면 간편인증 아이콘

    QRCHECKIN_ICON_CLICK("qrcheckin_icon_click"),       // QR 체크인 아이콘 화면 간편인증 아이콘

    // 메인 아이콘
    MAIN_AUTH("main_auth"),                         // 간편인증 목록
    MAIN_AUTH_PIN("main_auth_pin"),                 // 간편인증 > 간편인증 사용을 위한 본인인증
    MAIN_AUTH_PIN_SUC("main_auth_pin_suc"),         // 간편인증 > PIN등록(본인인증)
    /**
     * One %s between the fixed parts. Formatting with "x" gives "main_info_x_click".
     */
    MAIN_INFO_NOTICE_CLICK("main_info_%s_click"),   // 안내공지
    MAIN_EVENT_CLICK("main_event_%s_click"),        // 이벤트
    MAIN_SVC_CLICK("main_svc_%s_click"),            // 시큐리티 아이템
    MAIN_ASSET_CLICK("main_asset_%s_click"),        // 안전자산
    MAIN_NOTI_CLICK("main_noti_click"),             // Noti
    MAIN_EVENTBANNER("main_eventbanner"),           // 이벤트 배너
    MAIN_EVENTBANNER_CLICK("main_eventbanner_%s_click"),    // 이벤트 배너
    MAIN_FINANCE_CLICK("main_finance_%s_click"),            // 금융거래차단

    // 전체 아이콘 화면 아이콘
    ALL_AUTH_ICON_CLICK("all_auth_icon_click"),         // 간편인증 아이콘
    ALL_CERTI_ICON_CLICK("all_certi_icon_click"),       // 간편인증 아이콘
    ALL_QRCHECKIN_ICON_CLICK("all_qrcheckin_icon_click"),       // QRCheck-in  아이콘
    ALL_LOGIN_ICON_CLICK("all_login_icon_click"),       // 간편로그인 아이콘
    ALL_MDL_ICON_CLICK("all_mdl_icon_click"),       // MDL 아이콘

    // 모바일 인증고 재설정
    MORE_RESET("more_reset"),                       // 모바일 인증고 재설정 화면
    MORE_RESET_CLICK("more_reset_click"),           // 모바일 인증고 재설정 화면 > 재설정 신청하기
    MORE_RESET_FIN_CLICK("more_reset_fin_click"),   // 모바일 인증고 재설정 완료 화면 > 확인
    MORE_FREE_AGREE("more_free_agree"),             // 더보기 > 서비스 무료 가입 동의

    // 전체 서비스 화면
    ALL_SVC_MORE_CLICK("all_svc_more_click"),                   // 더 많은 보안 서비스 버튼
    /**
     * The view code and the click code share the same argument. Formatting with "x" gives
     * "all_svc_freeicon_x" and "all_svc_freeicon_x_click".
     */
    ALL_SVC_FREEICON("all_svc_freeicon_%s"),                    // 무료서비스
    ALL_SVC_FREEICON_CLICK("all_svc_freeicon_%s_click"),        // 무료서비스
    ALL_SVC_PAIDICON("all_svc_paidicon_%s"),                    // 유료서비스
    ALL_SVC_PAIDICON_CLICK("all_svc_paidicon_%s_click"),        // 유료서비스
    ALL_BENEFIT_CLICK("all_benefit_click"),                     // 혜택
    ALL_NOTI_CLICK("all_noti_click"),                           // NOTI
    ALL_INFO_NOTICE_CLICK("all_info_%s_click"),                 // 안내공지
    ALL_ASSET_CLICK("all_asset_%s_click"),                      // 안전자산
    ALL_FINANCE_CLICK("all_finance_%s_click"),                  // 금융거래차단
    ALL_TERMS_CLICK("all_terms_click"),                         // 약관보기
    ALL_FAQ_CLICK("all_faq_click"),                             // 자주 묻는 질문
    ALL_CONTACT_CLICK("all_contact_click"),                     // 고객센터
    ALL_TERMS_ESSENTIAL_CLICK("all_terms_essential_click"),     // 필수약관
    ALL_TERMS_OPTIONAL_CLICK("all_terms_optional_click"),       // 선택약관
    ALL_VOC_CLICK("all_voc_click"),                             // 고객센터
    ALL_VOC_CONTACT_CLICK("all_voc_contact_click"),             // 문의하기
    ALL_VOC_CALL_CLICK("all_voc_call_click"),                   // 전화문의
    ALL_VOC_WEB_CLICK("all_voc_web_click"),                     // 웹 상담

    // QR 간편인증 - QR체크인 간편인증 성공, 체크인 횟수 팝업, QR 체크인 간편인증 실패, 숫자 체크인 간편인증 성공, 숫자 체크인 간편인증 실패, 편의점 수령 완료
    QR_BTN("qr_btn"),                               // QR코드 스캔하기 버튼
    QR_SUC("qr_suc"),                               // QR코드 스캔하기 성공
    QR_FAIL_POP("qr_fail_pop"),                     // QR코드 스캔하기 실패
    QR_FAIL_POP_CLICK("qr_fail_pop_click"),         // QR코드 스캔하기 실패 > 확인 버튼
    QR_FAIL_POP_CLOSE("qr_fail_pop_close"),         // QR코드 스캔하기 실패 > 닫기 버튼
    NUM_SUC("num_suc"),                             // 숫자 입력으로 체크인 성공
    NUM_FAIL_POP("num_fail_pop"),                   // 숫자 입력으로 체크인 실패
    NUM_FAIL_POP_CLICK("num_fail_pop_click"),       // 숫자 입력으로 체크인 실패 > 확인 버튼
    NUM_FAIL_POP_CLOSE("num_fail_pop_close"),       // 숫자 입력으로 체크인 실패 > 닫기 버튼

    AUTH("auth"),                                   // 간편인증 아이콘 팝업
    AUTH_OK("auth_ok"),                             // QR 간편인증 성공

    SVC("svc"),                      // AP Secure
    /**
     * Formatting with "card_x" gives "svc_card_x", the same as SVC_CARD_CD formatted with "x".
     */
    SVC_SVC_EXT_CD("svc_%s"),   // AP Secure
    SVC_SVC_EXT_CD_CLICK("svc_%s_click"),   // AP Secure

    // 간편 가입(exsvcdp/agree)
    PATH_SVC_EXT_CD_FREE_AGREE("%s_svc_%s_free_agree"),             // 무료 가입 유도화면 동의
    /**
     * Needs the same two arguments, in the same order, as PATH_SVC_EXT_CD_FREE_AGREE.
     */
    PATH_SVC_EXT_CD_FREE_AGREE_ALL("%s_svc_%s_free_agree_all"),     // 무료 가입 유도화면 전체 동의
    PATH_SVC_EXT_CD_FREE_AUTH("%s_svc_%s_free_auth"),               // 무료 가입 유도화면 무료 인증하기

    /**
     * Same two-argument order as the free variants: the part before "_svc_" first, then the part
     * after.
     */
    PATH_SVC_EXT_CD_CHARGE_AGREE("%s_svc_%s_charge_agree"),             // 유료 가입 유도화면 동의
    PATH_SVC_EXT_CD_CHARGE_AGREE_ALL("%s_svc_%s_charge_agree_all"),     // 유료 가입 유도화면 전체 동의
    PATH_SVC_EXT_CD_CHARGE_AUTH("%s_svc_%s_charge_auth"),               // 유료 가입 유도화면 3일 무료 인증하기

    /**
     * Same two-argument order as the free and charge variants.
     */
    PATH_SVC_EXT_CD_MONTHFREE_AGREE("%s_svc_%s_monthfree_agree"),             // 월 무료 가입 유도화면 동의
    PATH_SVC_EXT_CD_MONTHFREE_AGREE_ALL("%s_svc_%s_monthfree_agree_all"),     // 월 무료 가입 유도화면 전체 동의
    PATH_SVC_EXT_CD_MONTHFREE_AUTH("%s_svc_%s_monthfree_auth"),               // 월 무료 가입 유도화면 3일 무료 인증하기

    // ap secure 가입
    // exsvcdp/agree
    ALL_FREE_AGREE("%s_free_agree"),                            // 무료 가입 유도화면 동의
    ALL_FREE_AUTH_SUC("%s_free_auth_suc"),                      // 무료 가입 유도화면 무료 인증하기 성공

    ALL_CHARGE_AGREE("%s_charge_agree"),                        // 유료 가입 유도화면 동의
    ALL_CHARGE_AUTH_SUC("%s_charge_auth_suc"),                  // 유료 가입 유도화면 3일 무료 인증하기 성공

    // 서비스 가입 카드 카테고리 카드. 전체 목록, AP Secure(전체 카드, 서비스형, 아이템형), 사기예방, 계정보호, 개인정보보호, 귀찮을땐
    SVC_CARD_CD("svc_card_%s"),
    SVC_CARD_CD_CLICK("svc_card_%s_click"),

    SVC_ICON_CD_CLICK("svc_icon_%s_click"),     // APP SECURE 아이템,. 유료
    /**
     * Formatting with "x" gives "view_x". All VIEW_VAS_CD_* codes below put the same argument
     * between "view_" and their suffix.
     */
    VIEW_VAS_CD("view_%s"),                     // APP 아이콘 상세
    VIEW_VAS_CD_PUSH_CLICK("view_%s_push_click"),           // 상세 화면 푸시
    VIEW_VAS_CD_TERMS_CLICK("view_%s_terms_click"),         // 상세 화면 약관 보기
    VIEW_VAS_CD_CANCEL_CLICK("view_%s_cancel_click"),       // 해당 서비스 해지 하기
    VIEW_VAS_CD_CONTACT_CLICK("view_%s_contact_click"),     // 상세 화면 고객센터 문의
    VIEW_VAS_CD_END_CLICK("view_%s_end_click"),             // 버전 업그레이드 종료 공지 : 확인 버튼

    AUTHTAB("authtab"),                     // 인증 탭
    AUTHTAB_CLICK("authtab_click"),         // 인증 탭 Auth서비스 카드

    MY("my"),                   // 내 Noti 탭
    MORE("more"),               // 더보기 탭
    MORE_METHOD("more_method"),                             // 간편인증 비밀번호 변경
    /**
     * No underscore follows %s. Formatting with "x" gives "more_xmethod", not "more_x_method".
     */
    MORE_AUTHENTICATOR_IDX_METHOD("more_%smethod"),                   // 간편인증 비밀번호 변경

    MORE_PASS_ON("more_pass_on"),                           // PASS 본인확인 Push - 받지 않음 버튼
    MORE_PASS_OFF("more_pass_off"),                         // PASS 본인확인 Push OFF - 동의함 버튼

    MORE_EVENT("more_event"),               // 이벤트
    MORE_NOTICE("more_notice"),             // 안내공지
    MORE_SVC("more_svc"),                   // 서비스
    MORE_SVC_LIST("more_svc_list"),            // 서비스 목록
    MORE_SVC_SVC("more_svc_svc"),           // 부가서비스 메뉴
    MORE_SVC_CHARGE("more_svc_charge"),     // 유료 서비스
    MORE_SVC_CHARGE_BTN("more_svc_charge_btn"),     // 유료 서비스 auth 받기 버튼
    MORE_SVC_MONTHFREE("more_svc_monthfree"),       // 월 무료 서비스
    MORE_SVC_MONTHFREE_BTN("more_svc_monthfree_btn"),       // 월 무료 서비스 auth 받기 버튼
    MORE_SVC_FREE("more_svc_free"),                         // 무료 서비스
    MORE_SVC_FREE_BTN("more_svc_free_btn"),         // 무료 서비스 auth 받기 버튼
    MORE_AUTH_SVC("more_authsvc"),          // Auth 서비스
    MORE_SVC_SVC_DEFAULT_SVC_ID("more_svc_svc"),    // 기본서비스 서비스 아이디

    /**
     * Two placeholders with the same order as PATH_SVC_EXT_CD_FREE_AGREE.
     */
    PATH_SVC_EXT_CD_FREE_AUTH_SUC("%s_svc_%s_free_auth_suc"),           // 무료 간편인증 받기 버튼 클릭시 설정한 메인으로 이동
    PATH_SVC_EXT_CD_CHARGE_AUTH_SUC("%s_svc_%s_charge_auth_suc"),       // 유료 간편인증 받기 버튼 클릭시 설정한 메인으로 이동

    PATH_SVC_EXT_CD_MONTHFREE_AUTH_SUC("%s_svc_%s_monthfree_auth_suc"),       // 월 무료 간편인증 받기 버튼 클릭시 설정한 메인으로 이동

    // 모바일 인증서
    PASSCERTI_AGREE_POP("passcerti_agree_pop"),                                                     // 이용약관 동의 팝업
    PASSCERTI_AGREE_POP_BTN_OK("passcerti_agree_pop_btn_ok"),                                       // 이용약관 동의 팝업 > 동의하기 버튼
    PASSCERTI_AGREE_SUCCESS_NEW("passcerti_agree_success_new"),                                     // 모바일 인증서 동의 화면_신규동의
    PASSCERTI_AGREE_SUCCESS_NEW_BTN_OK("passcerti_agree_success_new_btn_ok"),                       // 모바일 인증서 동의 화면_신규동의 > 모바일 인증서 가입 버튼
    PASSCERTI_AGREE_SUCCESS_EXISTING("passcerti_agree_success_existing"),                           // 모바일 인증서 동의 화면_기존동의포함
    PASSCERTI_AGREE_SUCCESS_EXISTING_BTN_OK("passcerti_agree_success_existing_btn_ok"),             // 모바일 인증서 동의 화면_기존동의포함>내 모바일 인증서 보러가기 버튼

    PASSCERTI_NOTISSUED("passcerti_notissued"),                                                     // 미발급 화면
    PASSCERTI_NOTISSUED_TOP_BTN_OK("passcerti_notissued_top_btn_ok"),                               // 미발급 화면 > 모바일 인증서 발급받기
    PASSCERTI_NOTISSUED_BOTTOM_BTN_OK("passcerti_notissued_bottom_btn_ok"),                         // 미발급 화면 > 내 모바일 인증서 보러가기

    PASSCERTI_NOTISSUED_FAIL_POP("passcerti_notissued_fail_pop"),                                   // 발급 가능 인증서 없음 팝업 (신규 가입 불가)
    /**
     * The %s takes one of the reason suffixes listed below. Formatting with "no_ci" gives
     * "passcerti_notissued_fail_pop_no_ci".
     */
    PASSCERTI_NOTISSUED_FAIL_POP_REASON("passcerti_notissued_fail_pop_%s"),                     // 발급 가능 인증서 없음 팝업 (신규 가입 불가) > 마지막 %s는 아래중 하나
        // upppaded = 전체 업데이트 필요
        // low_version = 기기 os 버전 확인
        // no_associated_cards = 연동카드 없음
        // min_card_period = 카드 연동기간 확인
        // no_ci = 내부 오류

    PASSCERTI_JOIN_REQUEST_POP("passcerti_join_request_pop"),                                       // 가입 요청 실패 팝업
    PASSCERTI_JOIN_REQUEST_POP_BTN_OK("passcerti_join_request_pop_btn_ok"),                         // 가입 요청 실패 팝업 > 확인 버튼
    PASSCERTI_JOIN_REQUEST_PUSH("passcerti_join_request_push"),                                     // 가입 요청 실패 푸시
    PASSCERTI_JOIN_REQUEST_PUSH_BTN_OK("passcerti_join_request_push_btn_ok"),                       // 가입 요청 실패 푸시 > 확인 버튼

    PASSCERTI_GENERAL("passcerti_general"),                                                         // 내모바일 인증서 화면_기존동의포함
    PASSCERTI_GENERAL_BTN_SETTING("passcerti_general_btn_setting"),                                 // 내모바일 인증서 화면_기존동의포함 > 이 기기 모바일인증서 설정 버튼
    PASSCERTI_GENERAL_SETTING_BTN_DELETE("passcerti_general_setting_btn_delete"),                                  // (이 기기에서) 모바일인증서 설정화면 > 모바일인증서 삭제팝업 > 모바일 인증서 삭제 버튼
    PASSCERTI_GENERAL_SETTING_DELETE("passcerti_general_setting_delete"),                               // (이 기기에서) 모바일인증서 설정화면 > 모바일인증서 삭제팝업 - 이 기기에서 모바일인증서 삭제
    PASSCERTI_GENERAL_SETTING_BTN_EXISTING("passcerti_general_setting_btn_existing"),                   // 모바일인증서 설정화면 > 기존 버튼

    PASSCERTI_GENERAL_HISTORY_BTN("passcerti_general_history_btn"),                                 // 모바일 인증서 동의 화면_기존동의포함 > 모바일 인증서 이력 조회 버튼

    PASSCERTI_HISTORY("passcerti_history"),                                                         // 모바일 인증서 이력 화면
    /**
     * The fail, success and cancel codes below add a suffix after the same argument. Formatting
     * with "x" gives "passcerti_history_x" and "passcerti_history_x_fail".
     */
    PASSCERTI_HISTORY_COMPANY("passcerti_history_%s"),                                              //모바일 인증서이력 화면 펼쳐보기
    PASSCERTI_HISTORY_COMPANY_FAIL("passcerti_history_%s_fail"),                                    // 0_모바일 인증서이력 화면_제출실패
    PASSCERTI_HISTORY_COMPANY_SUCCESS("passcerti_history_%s_success"),                              // 1_모바일 인증서이력 화면_제출완료
    PASSCERTI_HISTORY_COMPANY_CANCEL("passcerti_history_%s_cancel"),                                // 2_모바일 인증서이력 화면_제출취소

    /**
     * Formatting with "x" gives "passcerti_history_info_pop_x". The link code appends "_link" to
     * that.
     */
    PASSCERTI_HISTORY_INFO_POP_SENDER("passcerti_history_info_pop_%s"),                             // 모바일 인증서 이력 화면 > i버튼 클릭 > 활성화 되는 팝업
    PASSCERTI_HISTORY_INFO_POP_SENDER_LINK("passcerti_history_info_pop_%s_link"),                   // 모바일 인증서 이력 화면 > i버튼 클릭 > 활성화 되는 팝업

    PASSCERTI_REQUEST_PUSH("passcerti_request_push"),                                               // 발급요청 푸시 (PASS 본인확인, IDP, 제4자 제공 동의 pass app to pass app)
    /**
     * The %s sits in the middle. Formatting with "x" gives "passcerti_request_x_push".
     */
    PASSCERTI_REQUEST_COMPANY_PUSH("passcerti_request_%s_push"),                                    // 발급요청 푸시 > 결과 코드로 확인
    PASSCERTI_REQUEST_COMPANY_PUSH_BTN_OK("passcerti_request_%s_push_btn_ok"),                      // 발급요청 푸시 > 확인 버튼 > 결과 코드로 확인

    PASSCERTI_REQUEST_REPEAT_PUSH("passcerti_request_repeat_push"),                                 // 추가정보 입력요청 (추가 정보 필요 - 리퀘스트다시)
    /**
     * Formatting with "x" gives "passcerti_request_repeat_x_push". An argument of "repeat_x" in
     * PASSCERTI_REQUEST_COMPANY_PUSH would produce the same string.
     */
    PASSCERTI_REQUEST_REPEAT_COMPANY_PUSH("passcerti_request_repeat_%s_push"),                      // 추가정보 입력요청 > 결과 코드로 확인
    PASSCERTI_REQUEST_REPEAT_COMPANY_PUSH_BTN_OK("passcerti_request_repeat_%s_push_btn_ok"),        // 추가정보 입력요청 > 확인 버튼 > 결과 코드로 확인

    PASSCERTI_REQUEST_POP("passcerti_request_pop"),                                                 // 발급요청 팝업  (PASS 본인확인, IDP, 제4자 제공 동의 pass app to pass app)
    PASSCERTI_REQUEST_COMPANY_POP("passcerti_request_%s_pop"),                                      // 발급요청 팝업 > 결과 코드로 확인
    PASSCERTI_REQUEST_COMPANY_POP_BTN_OK("passcerti_request_%s_pop_btn_ok"),                        // 발급요청 팝업 > 확인 버튼 > 결과 코드로 확인

    PASSCERTI_REQUEST_BRIDGE("passcerti_request_bridge"),                                           // 서명 및 제출하기 화면(일반 Bridge URL 접근시)
    /**
     * Formatting with "x" gives "passcerti_request_bridge_x". The sign and paper codes add their
     * suffixes after the same argument.
     */
    PASSCERTI_REQUEST_BRIDGE_COMPANY("passcerti_request_bridge_%s"),                                // 서명 및 제출화면 펼쳐보기
    PASSCERTI_REQUEST_BRIDGE_COMPANY_BTN_SIGN("passcerti_request_bridge_%s_btn_sign"),              // 서명 및 제출하기 화면 > 모바일 서명제출 버튼
    PASSCERTI_REQUEST_BRIDGE_COMPANY_BTN_PAPER("passcerti_request_bridge_%s_btn_paper"),            // 서명 및 제출하기 화면 > 수기 서명제출 버튼

    PASSCERTI_REQUEST_SUCCESS("passcerti_request_success"),                                         // 발급요청 성공 화면
    PASSCERTI_REQUEST_COMPANY_SUCCESS("passcerti_request_%s_success"),                              // 발급요청 성공 화면 > 결과 코드로 확인
    PASSCERTI_REQUEST_COMPANY_SUCCESS_BTN_HISTORY("passcerti_request_%s_success_btn_history"),      // 발급요청 성공 화면 > 이력보기 버튼 > 결과 코드로 확인
    PASSCERTI_REQUEST_FAIL("passcerti_request_fail"),                                               // 발급요청 실패 화면
    PASSCERTI_REQUEST_COMPANY_FAIL("passcerti_request_%s_fail"),                                    // 발급요청 실패 화면 > 결과 코드로 확인

    PASSCERTI_REQUEST_CANCEL("passcerti_request_cancel"),                                           // 발급요청 취소 화면
    PASSCERTI_REQUEST_COMPANY_CANCEL("passcerti_request_%s_cancel"),                                 // 발급요청 취소 화면 > 결과 코드로 확인

    // MDL
    MDL_ICON_CLICK("mdl_icon_click"),                 // MDL 아이콘 클릭
    MDL_ICON_MAIN("mdl_icon_main"),                   // MDL 메인 화면 접근
    MDL_ICON_GUIDE_CLICK("mdl_icon_guide_click"),     // 이용안내 클릭
    MDL_ICON_DELETE_CLICK("mdl_icon_delete_click"),   // 삭제하기 클릭
    MDL_ICON_DELETE_FIN_CLICK("mdl_icon_delete_fin_click"),     // 등록된 모바일 운전면허증 삭제 버튼 클릭
    MDL_ICON_DELETE_CLOSE_CLICK("mdl_icon_delete_close_click"),     // 닫기 버튼 클릭
    MDL_ICON_HISTORY_CLICK("mdl_icon_history_click"),     // 방문이력보기
    MDL_ICON_NOREGIST_CLICK("mdl_icon_noregist_click"),     // MDL 미등록 화면에서 클릭
    MDL_ICON_AGREE("mdl_icon_agree"),  // MDL 미등록 화면에서 사용 약관 이용약관
    MDL_ICON_INFO("mdl_icon_info"),                   // 운전면허증 발급(신규)
    MDL_ICON_OCR("mdl_icon_ocr"),                     // 서류제출
    MDL_ICON_OCR_SUC("mdl_icon_ocr_suc"),                     // 서류제출
    MDL_ICON_OCR_PRE("mdl_icon_ocr_pre"),             // 서류제출 == 드라이버 체크
    MDL_ICON_OCR_PRE_SUC_CLICK("mdl_icon_ocr_pre_suc_click"), // 서류제출 == 드라이버 체크 [팝업 - 닫기] 클릭
    MDL_ICON_OCR_PRE_FAIL_CLICK("mdl_icon_ocr_pre_fail_click"), // 서류제출 == 드라이버 체크 [팝업 - 서류제출하러가기] 클릭
    MDL_ICON_OCR_FAIL("mdl_icon_ocr_fail"),           // 서류제출 == 서류제출 조회 (미신청)
    MDL_ICON_REGIST_CLICK("mdl_icon_regist_click"),                // 운전면허증 발급(신규)
    MDL_ICON_QR("mdl_icon_qr"),                       // QR 스캔
    MDL_ICON_QR_DETAIL("mdl_icon_qr_detail"),                       // QR 스캔 버튼 클릭 -> 카메라 이동
    MDL_ICON_QR_SUC("mdl_icon_qr_suc"),               // QR 스캔 성공
    MDL_ICON_QR_FAIL("mdl_icon_qr_fail"),               // QR 에러 발생
    MDL_ICON_QR_TIMEOVER("mdl_icon_qr_timeover"),       // QR 타임 오버 발생
    MDL_ICON_CHECK("mdl_icon_check"),                 // QR 체킨형 서비스

    MDL_CLICK("mdl_click"),   // 서비스 메인
    MDL_NOREGIST_CLICK("mdl_noregist_click"),   // 서비스 메인
    MDL_AGREE("mdl_agree"),   // 서비스 메인
    MDL_INFO("mdl_info"),   // 서비스 메인
    MDL_OCR("mdl_ocr"),   // 서비스 메인
    MDL_CHECK("mdl_check"),                           // QR 체킨형 서비스
    MDL_OCR_SUC("mdl_ocr_suc"),                       // 서류제출 == 서류제출 조회 (성공)
    MDL_OCR_PRE("mdl_ocr_pre"),   // 서비스 메인
    MDL_OCR_PRE_SUC("mdl_ocr_pre_suc"),                 // 서류제출 == 드라이버 체크 (성공)
    MDL_OCR_PRE_FAIL("mdl_ocr_pre_fail"),               // 서류제출 == 드라이버 체크 (실패)

    MDL_OCR_FAIL("mdl_ocr_fail"),                     // 서류제출 == 서류제출 조회 (실패)
    MDL_REGIST_CLICK("mdl_regist_click"),   // 서비스 메인
    MDL_QR("mdl_qr"),                                 // QR 스캔 성공
    MDL_MAIN("mdl_main"),                             // MDL 메인 접근
    MDL_QR_DETAIL("mdl_qr_detail"),                             // QR 스캔 클릭
    MDL_QR_SUC("mdl_qr_suc"),                         // QR 스캔 성공
    MDL_FAIL("mdl_fail"),                             // QR 스캔 (실패)
    MDL_QR_TIMEOVER("mdl_qr_timeover"),               // QR 타임 오버 발생

    MDL_CARBANNER_CLICK("mdl_carbanner_click"),
    /**
     * The semicolon ends the constant list. New constants go above it, each with a comma.
     */
    MDL_BANNER_CLICK("mdl_banner_click");             // 배너 클릭


    /**
     * Assigned once by the constructor. It holds the raw code, with any %s left unformatted.
     */
    String strCode = null;

    GA( String code ) {
        strCode = code;
    }

    // 문자열 반환
    public String getStrCode() {
        return strCode;
    }
}
