/*
 * Response adding an outJson item to the shared code and message.
 */
package com.evmevik.b1s.network.model;

public class CertItemResponse  extends BaseResponse {
	private CertListInnerItem outJson;
	
	public CertListInnerItem getOutJson() {
		return outJson;
	}

	public class CertListInnerItem {
		/**
		 * Only data has accessors; the session flag and the two web result fields have none in
		 * this class.
		 */
		private boolean hasSession;
		private String data;
		private String webRslCd;
		private String webRslMsg;
		
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
	}
}
