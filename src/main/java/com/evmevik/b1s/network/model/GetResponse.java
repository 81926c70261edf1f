/*
 * Response adding a result with one string field to the shared code and message, readable only.
 */
package com.evmevik.b1s.network.model;

public class GetResponse extends BaseResponse {

	private Result result;

	public Result getResult() {
		return result;
	}

	public class Result {

		private String crtData;

		public String getCrtData() {
			return crtData;
		}
	}
}
