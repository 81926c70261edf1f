/*
 * Declares the Retrofit endpoints of the SDK server; each is a POST whose arguments all travel as
 * URL query parameters, with no body. The two certificate calls share one path and differ only in
 * op and an added uid. The rest take an access token and API key, and all of them except
 * getUserInfo also take a userKey. Each method returns a Call that the caller must execute or
 * enqueue.
 */
package com.evmevik.b1s.network;

import com.evmevik.b1s.network.model.BaseResponse;
import com.evmevik.b1s.network.model.CertItemResponse;
import com.evmevik.b1s.network.model.GetResponse;
import com.evmevik.b1s.network.model.GetUserResponse;
import com.evmevik.b1s.network.model.UidResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BankApi {
    /**
     * Both certificate calls hit this one path, so the server can tell them apart only by op and
     * the presence of uid.
     */
    @POST("/cert/src/nxCrtC")
    Call<UidResponse> requestCertUid(@Query("op") String op);

    @POST("/cert/src/nxCrtC")
    Call<CertItemResponse> requestCertItem(@Query("op") String op, @Query("uid") String uid);

    @POST("/scash/app/data/get.json")
    Call<GetResponse> getUserData(@Query("accessToken") String token, @Query("apiKey") String apiKey, @Query("userKey") String userKey);

    /**
     * The bank list goes into the URL as a single string parameter, so the caller serializes it
     * first.
     */
    @POST("/scash/acnt/data/add.json")
    Call<BaseResponse> addAccountList(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey, @Query("userKey") String userKey, @Query("bankList") String bankList);

    @POST("/scash/app/user/add.json")
    Call<BaseResponse> registerUser(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey, @Query("userKey") String userKey);

    @POST("/scash/app/user/get.json")
    Call<GetUserResponse> getUserInfo(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey);

    @POST("/scash/app/data/clear.json")
    Call<BaseResponse> clearUserData(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey, @Query("userKey") String userKey);

    /**
     * Certificate data is sent as a query parameter, so it becomes part of the request URL and is
     * bound by URL length limits.
     */
    @POST("/scash/app/data/add.json")
    Call<BaseResponse> addCertData(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey, @Query("userKey") String userKey, @Query("crtData") String cdata);

    /**
     * The total is passed as a string, so the caller controls its formatting.
     */
    @POST("/scash/acnt/data/amt.json")
    Call<BaseResponse> updateTotalAmount(@Query("accessToken") String accessToken, @Query("apiKey") String apiKey, @Query("userKey") String userKey, @Query("totalAmt") String amount);
}
