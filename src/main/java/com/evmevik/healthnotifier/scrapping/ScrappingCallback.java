package com.evmevik.healthnotifier.scrapping;

import com.evmevik.healthnotifier.network.api.ErrorCode;

/**
 * HealthManager의 요청에 대한 결과를 받을 callback 인터페이스 입니다.<br>
 * The callback interface that receives the result from the HealthManager request.
 */

public interface ScrappingCallback {

	/**
	 * 데이터 수집이 성공했을 때 호출됩니다.<br>
	 * Called when data collection is successful.
	 */	
	public void onCompleted();

	/**
	 * 데이터 수집이 실패했을 때 호출됩니다.<br>
	 * Called when data collection failed.
	 */		
	public void onError(ErrorCode errorCode);
}
