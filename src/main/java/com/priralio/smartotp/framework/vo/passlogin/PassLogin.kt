package com.priralio.smartotp.framework.vo.passlogin

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.passlogin.LinkSiteList
import com.priralio.smartotp.framework.network.protocol.passlogin.UnLinkSiteList
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.Term
import java.io.Serializable
import java.util.ArrayList

/**
 * This class only groups nested types, and none of them extends PassLogin.
 */
sealed class PassLogin {
    enum class PassLoginReqType {
        SCHEME,
        PUSH,
        NORMAL,
        LOGIN,
        LOGIN_UNSUBSCRIBE,
    }

    /**
     * Omitted fields fall back to NORMAL, "A", true and SUCCESS. Fields without defaults must
     * always be passed, even as null.
     */
    data class PassLoginAuthInfos(
        var reqType: PassLoginReqType = PassLoginReqType.NORMAL, //요청 타입
        var ctn: String?, //번호
        var companyNm: String?, //제휴사명
        var reqDttm: String?, //요청시간
        var loginTxId: String?, //로그인 트랜젝션아이디
        var telcoTxId: String?, //텔코 트랜젝션아이디
        var callbackPackageName: String?,
        var callbackScheme: String?, //콜백 스키마
        var joinType: String = "A", //가입 유형 (기본값 "A")
        var isTerminateApp: Boolean = true, //인증 결과 후 종료 여부
        var resultCode: PassLoginResultCode = PassLoginResultCode.SUCCESS //결과값 (4자리 코드값)
    )

    /** 가입 서비스 사업자 정보 - 가입 서비스 관련 정보*/
    data class Sites(
        @SerializedName("id") val id: String?,//서비스별 id
        @SerializedName("name") val name: String, //서비스 이름
        @SerializedName("address") val address: String, //가입 서비스 도메인
        @SerializedName("logoUrl") val logoUrl: String, //가입 서비스 별 로고 url
        @SerializedName("connectDttm") val connectDttm: String, //연결 생성 날짜
        @SerializedName("lastSignInDttm") val lastSignInDttm: String?, //마지막 로그인 날짜
        @SerializedName("needInfos") val needInfos: ArrayList<NeedInfos>? //요구정보 데이터
    ) : Serializable

    /** 제공 정보*/
    data class NeedInfos(
        @SerializedName("id") val id: String,//이 요구정보를 고유하게 식별할 수 있는 ID
        @SerializedName("name") val name: String,//제공정보 명
        @SerializedName("flag") val flag: String//수집방법 타입
    ) : Serializable

    /**
     * Gson fills these fields by reflection, so the non-null types are not enforced when a key is
     * missing from the JSON.
     */
    data class PassLoginList(
        @SerializedName("date") val date: String,
        @SerializedName("ctn") val ctn: String,
        @SerializedName("compName") val compName: String,
        @SerializedName("cpUrl") val cpUrl: String,
        @SerializedName("authStatus") val authStatus: String,
    ) : Serializable


    enum class PassLoginResultType {
        S,
        F,
        C
    };

    /**
     * The value sent out is the fixed four-character string from getCode(), not the constant name.
     * Renaming a constant leaves the code unchanged, while editing a string changes what callers
     * receive.
     */
    enum class PassLoginResultCode {
        SUCCESS {
            override fun getCode() = "S000"
        },
        GENERAL_ERROR {
            override fun getCode() = "E100"
        },
        CANCEL_BY_USER {
            override fun getCode() = "E101"
        },
        INVALID_PARAMETER {
            override fun getCode() = "E102"
        },
        PASS_NOT_UPDATE {
            override fun getCode() = "E103"
        },
        PERMISSION_DENIED {
            override fun getCode() = "E104"
        },
        ROOTED_OPERATION {
            override fun getCode() = "E105"
        },
        NOTWORK_NOT_CONNECTED {
            override fun getCode() = "E106"
        },
        UNKNOWN_ERROR {
            override fun getCode() = "E107"
        };

        abstract fun getCode(): String;
    }

    /**
     * Every ITerm member is forwarded to term. Only checkBoxNecessary is stored alongside it, and
     * it defaults to null when not given.
     */
    data class PassLoginTerm(
        @SerializedName("checkBoxNecessary") val checkBoxNecessary: String? = null,
        val term: Term
    ) : ITerm by term

    /** 연동처리 데이터 */
    data class SiteLists(
        var linkedSiteList: LinkSiteList.ResLinkSiteList? = null,
        var unLinkedSiteList: UnLinkSiteList.ResUnLinkSiteList? = null,
    )
}
