/*
 * Declares Retrofit calls to the health service, each a form-encoded POST whose @Field names
 * become form parameters and whose response body is converted into the named response model.
 * getUid and getCertFile share one certificate endpoint: the first sends only op, and the second
 * adds the uid the first call returns. The other calls fetch agreement lists or scrapping term
 * codes by type and telecom code, or submit insurance data, health data and checkup status keyed
 * by phone number. Each method returns an unexecuted Call, so the caller chooses to run it
 * synchronously or enqueue it. The paths begin with a slash, so Retrofit resolves them from the
 * host root of the base URL.
 */
package com.evmevik.healthnotifier.network.api;

import com.evmevik.healthnotifier.network.model.BaseResponse;
import com.evmevik.healthnotifier.network.model.response.AgreeInfoResponse;
import com.evmevik.healthnotifier.network.model.response.CertItemResponse;
import com.evmevik.healthnotifier.network.model.response.DownloadCertItemResponse;
import com.evmevik.healthnotifier.network.model.response.ScrappingInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APICommand {

    public static final String SERVER_CONTENT_TYPE = "application/json;application/x-www-form-urlencoded;charset=UTF-8";

    @FormUrlEncoded
    @POST("/cert/src/nxCrtC")
    Call<CertItemResponse> getUid(
            @Field("op") String type
    );

    @FormUrlEncoded
    @POST("/cert/src/nxCrtC")
    Call<DownloadCertItemResponse> getCertFile(
            @Field("op") String certFileName,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("/health/agree.json")
    Call<AgreeInfoResponse> getAgreeListInfo(
            @Field("type") String type,
            @Field("telcoCode") String telecomCode);

    /**
     * Sends the same phone and insrInfo fields as addInsrInfo and updateInsuranceInfo, but each of
     * the three posts to a different path.
     */
    @FormUrlEncoded
    @POST("/health/user/insurance/add.json")
    Call<BaseResponse> updateInsrInfo(
            @Field("phone") String phoneNumber,
            @Field("insrInfo") String insrInfo
    );

    @FormUrlEncoded
    @POST("/health/app/v2/health/data/add.json")
    Call<BaseResponse> updateHealthInfo(
            @Field("phone") String phoneNumber,
            @Field("healthInfo") String healthInfo
    );

    /**
     * healthYn and healthYear are sent exactly as given; this call does no formatting or checking.
     */
    @FormUrlEncoded
    @POST("/health/user/checkup/mod.json")
    Call<BaseResponse> updateHealthDetection(
            @Field("phone") String phoneNumber,
            @Field("healthYn") String healthYn,
            @Field("healthYear") String healthYear
    );

    @FormUrlEncoded
    @POST("/health/user/insr/add.json")
    Call<BaseResponse> addInsrInfo(
            @Field("phone") String phoneNumber,
            @Field("insrInfo") String insrInfo
    );

    @FormUrlEncoded
    @POST("/health/app/v2/insurance/add.json")
    Call<BaseResponse> updateInsuranceInfo(
            @Field("phone") String phoneNumber,
            @Field("insrInfo") String insrInfo
    );
    @FormUrlEncoded
    @POST("/health/app/v2/agree/get.json")
    Call<ScrappingInfoResponse> getScrappingTermCodeInfo(
            @Field("type") String type,
            @Field("telcoCode") String telecomCode);
}
