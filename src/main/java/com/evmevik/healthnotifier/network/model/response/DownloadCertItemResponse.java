package com.evmevik.healthnotifier.network.model.response;

import com.evmevik.healthnotifier.network.model.BaseResponse;

public class DownloadCertItemResponse extends BaseResponse {
}
