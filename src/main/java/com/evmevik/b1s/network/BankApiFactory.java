/*
 * Builds a BankApi on the shared Retrofit, with its base URL from system property b1s.server or a
 * fixed fallback.
 */
package com.evmevik.b1s.network;

public class BankApiFactory {
    public static BankApi createBankApi() {
        return RetrofitProvider.getRetrofit(System.getProperty("b1s.server", "https://sdk-server.example")).create(BankApi.class);
    }
}
