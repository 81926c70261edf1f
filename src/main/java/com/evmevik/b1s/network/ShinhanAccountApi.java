/*
 * Declares one Retrofit POST that sends an SHAcctBody as the JSON body to the partner transactions
 * path.
 */
package com.evmevik.b1s.network;

import com.evmevik.b1s.network.model.SHAcctBody;
import com.evmevik.b1s.network.model.SHAcctResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ShinhanAccountApi {
    @POST("/api/pass/account/v1.0/transactions")
    Call<SHAcctResponse> postTransactions(@Body SHAcctBody body);
}
