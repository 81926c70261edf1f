/*
 * Collects a user's health-service or private-insurance records by running one Engine job per
 * module code, sends each successful result to the server, and reports one outcome to a
 * ScrappingCallback. A public request method stops any earlier run, stores the callback and type,
 * checks the user details, and then startScrapping builds the job list and starts the engine. The
 * engine then drives the run through the anonymous EngineInterface: it reads the job count and
 * module info, asks for login and parameter values, and hands back results by job index. jobParams
 * and moduleCodes are parallel lists indexed by that job index, and processedJobCount with
 * notifyPending decide when completion is reported.
 */
package com.evmevik.healthnotifier.scrapping;

import android.content.Context;

import com.heenam.espider.Engine;
import com.heenam.espider.EngineInterface;
import com.evmevik.healthnotifier.HealthBridgeInterface;
import com.evmevik.healthnotifier.HealthManager;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.network.api.ErrorCode;
import com.evmevik.healthnotifier.network.rest.APIClient;
import com.evmevik.healthnotifier.scrapping.data.ScrappingModuleCode;
import com.evmevik.healthnotifier.util.AESUtility;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ScrappingManager {
	private static final String logTag = ScrappingManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call and then reused, so the engine, job lists and counters
	 * below are shared by every caller.
	 */
	private static ScrappingManager instance = null;
	private Engine engine;
	/**
	 * One entry per job, with sections "module", "loginInfo", "paramInfo" and "paramExtInfo".
	 * Entry i always matches moduleCodes entry i because buildJobParams adds to both lists
	 * together.
	 */
	private ArrayList<HashMap<String, HashMap<String, String>>> jobParams;
	private ArrayList<ScrappingModuleCode> moduleCodes;
	private ScrappingType scrappingType;
	private ScrappingCallback callback;
	/**
	 * Counts engineResult calls in the current run, whether they succeeded or failed. It is
	 * compared with jobParams.size() to tell when every job has reported.
	 */
	private int processedJobCount = 0;
	/**
	 * Set by engineStatus when the engine reports done before all results have arrived (insurance
	 * runs only), so that the last engineResult sends the completion instead.
	 */
	private boolean notifyPending = false;

	/**
	 * This class is a singleton. Do not create an instance of this class.
	 */
	private ScrappingManager() {

	}

	public static ScrappingManager getInstance() {
		if (null == instance) {
			instance = new ScrappingManager();
		}
		return instance;
	}

	private void notifyErrorScrappingEvent(int errorCode) {
		Log.log(logTag, "notifyErrorScrappingEvent   errorCode : " + errorCode);

		// Only the two known types reach the callback. Any other type drops the error after
		// logging it.
		switch (scrappingType) {
		case PERSONAL_INSURANCE:
			if (null != callback) {
				callback.onError(new ErrorCode(errorCode));
			}
			break;
		// For HEALTH_SERVICE the given code is forwarded in the same way.
		case HEALTH_SERVICE:
			if (null != callback) {
				callback.onError(new ErrorCode(errorCode));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Precondition: scrappingType and callback are already set by a request method. Without module
	 * codes nothing starts, and error -3 is reported instead.
	 */
	private void startScrapping(Context context) {
		UserInfo userInfo = UserInfo.getInstance();

		if (userInfo.hasModuleCodes()) {
			// Fresh lists are made on every run, so job indexes from the engine always refer to
			// this run's modules.
			jobParams = new ArrayList<>();
			moduleCodes = new ArrayList<>();

			for (ScrappingModuleCode code : userInfo.getModuleCodes()) {
				buildJobParams(code);
			}
			// The counters are reset before the engine starts, because results for the new run can
			// arrive as soon as startJob is called.
			processedJobCount = 0;
			notifyPending = false;
			// The interface and settings must be in place before startEngine, since the engine
			// reads the job count and job info through them.
			initEngine(context);
			engine.startEngine();
			engine.startJob();
		} else {
			notifyUserInfoMissing();
		}
	}

	/**
	 * Builds the four sections the engine asks for by job index. The login values come from the
	 * shared UserInfo at build time, not when the engine asks.
	 */
	private void buildJobParams(ScrappingModuleCode moduleCode) {
		HashMap<String, HashMap<String, String>> params = new HashMap<>();

		HashMap<String, String> moduleQueryItem = new HashMap<>();

		HashMap<String, String> login = new HashMap<>();
		HashMap<String, String> param = new HashMap<>();
		// Stays empty here. It is still stored so that mergeParamInfo has a "paramExtInfo" entry
		// to look up.
		HashMap<String, String> localOption = new HashMap<>();

		moduleQueryItem.put("country", moduleCode.getCountry());
		moduleQueryItem.put("organization", moduleCode.getOrganization());
		moduleQueryItem.put("suborganization", moduleCode.getSuborganization());
		moduleQueryItem.put("code", moduleCode.getCode());

		UserInfo uesrInfo = UserInfo.getInstance();
		login.put("reqCertFile", uesrInfo.getCertFile().getCertPath());
		login.put("reqKeyFile", uesrInfo.getCertFile().getKeyPath());
		login.put("reqCertPass", uesrInfo.getCertFile().getPassword());
		login.put("reqUserName", uesrInfo.getUserName());
		login.put("reqIdentity", uesrInfo.getResidentNumber());

		// For this one module the search window is set: the end date is two months before today
		// and the start date is one year before that end date, both written as yyyyMMdd.
		if (moduleCode.getFullCode().equals("KRPP0002010030")) {
			param.put("reqExaminee", "");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, -2);
			param.put("commEndDate", formatter.format(calendar.getTime()));
			// The same Calendar is moved again, so the start date is counted back from the end
			// date. Two months plus one year before today gives a window of one year.
			calendar.add(Calendar.YEAR, -1);
			param.put("commStartDate", formatter.format(calendar.getTime()));
		}

		// Runs after the module-specific block, so an insurance run adds reqType on top of any
		// dates set above.
		if (scrappingType == ScrappingType.PERSONAL_INSURANCE) {
			// 사설보험
			param.put("reqType", "0");
		}

		params.put("module", moduleQueryItem);
		params.put("loginInfo", login);
		params.put("paramInfo", param);
		params.put("paramExtInfo", localOption);

		jobParams.add(params);
		moduleCodes.add(moduleCode);
	}

	/**
	 * Called from engineResult for each successful insurance job. The phone number and the JSON
	 * body are encrypted separately and sent as one request.
	 */
	private void sendInsuranceInfo(ScrappingModuleCode moduleCode, String requestDataJson) {
		Log.log(logTag, "sendInsuranceInfo   code : " + moduleCode.getFullCode() + "   requestDataJson : " + requestDataJson);

		String cellPhoneNo = UserInfo.getInstance().getPhone();
		// Nothing is sent when the phone number or the result JSON is empty.
		if (StringUtility.isNotEmpty(cellPhoneNo) && StringUtility.isNotEmpty(requestDataJson)) {
			JSONObject body = new JSONObject();
			try {
				JSONObject scrapCode = new JSONObject();
				scrapCode.put("country", moduleCode.getCountry());
				scrapCode.put("organization", moduleCode.getOrganization());
				scrapCode.put("suborganization", moduleCode.getSuborganization());
				scrapCode.put("code", moduleCode.getCode());

				body.put("insrCode", scrapCode);
				body.put("insrData", new JSONObject(requestDataJson));
			} catch (JSONException e) {
				Log.logException(logTag, "JSONException : " + e, e);
			}

			String requestCellPhoneNo = AESUtility.encrypt(cellPhoneNo);
			String requestBody = AESUtility.encrypt(body.toString());

			if (StringUtility.isNotEmpty(requestBody) && StringUtility.isNotEmpty(requestCellPhoneNo)) {
				APIClient client = APIClient.getInstance();

				try {
					// Retrofit's execute() blocks, so the engine callback that triggered this
					// waits for the server response. A failed response is logged and not reported
					// to the callback.
					Response<?> response = client.getApiCommand().updateInsuranceInfo(requestCellPhoneNo, requestBody).execute();
					Log.log(logTag, "updateInsuranceInfo response : " + response.isSuccessful() + "   jobProcessCounter : " + processedJobCount);

				} catch (Exception e) {
					Log.logException(logTag, "Exception : " + e, e);
				}
			}
		}
	}



	/**
	 * Finds a public method with the given name on the bridge object's class by reflection and
	 * calls it with no arguments. Only the first match is called.
	 */
	private void invokeBridgeMethod(String methodName) {
		// Returns quietly when isNotEmpty rejects the name or when no bridge interface is
		// registered.
		if (!StringUtility.isNotEmpty(methodName)) {
			return;
		}

		HealthBridgeInterface bridgeInterface = HealthManager.getInstance().getBridgeInterface();

		if (null == bridgeInterface) {
			return;
		}

		Method[] declaredMethods = bridgeInterface.getClass().getMethods();

		for (Method declaredMethod : declaredMethods) {
			if (declaredMethod.getName().equals(methodName)) {
				try {
					declaredMethod.invoke(bridgeInterface);
					Log.log(logTag, "invoke method : methodName");
				} catch (IllegalAccessException e) {
					Log.logException(logTag, "IllegalAccessException : " + e, e);
				} catch (InvocationTargetException e) {
					Log.logException(logTag, "InvocationTargetException : " + e, e);
				}
				break;
			}
		}
	}

	/**
	 * Called for asynchronous engineGetParam requests. It only logs which extra-auth key (secure
	 * number or SMS number) the engine asked for, and never logs their values.
	 */
	private void handleParamExtInfo(JSONObject reqJobItem, int threadIdx, int jobIndex) {
		Log.log(logTag, "getParam2Way : " + moduleCodes.get(jobIndex).getFullCode() + "   reqJobItem : " + reqJobItem.toString());

		try {
			if (reqJobItem.has(("reqSecureNo"))) {
				Log.log(logTag, "reqSecureNo : (hidden)");
			} else if (reqJobItem.has("reqSMSAuthNo")) {
				Log.log(logTag, "reqSMSAuthNo : (hidden)");
			}
		} catch (Exception e) {
			Log.logException(logTag, "Exception" + e, e);
		}
	}

	/**
	 * Copies every stored value of the given section for this job into the engine's request object
	 * under the same section key. Stored values overwrite keys with the same name. If the request
	 * has no such section, or the job has none stored, the request is left as it is.
	 */
	private void mergeParamInfo(JSONObject reqItem, int jobIndex, String key) {
		try {
			if (reqItem.has(key)) {
				JSONObject reqJobItem = (JSONObject) reqItem.get(key);
				if( jobParams.get(jobIndex).containsKey(key)) {
					HashMap<String, String> hParam =
							jobParams.get(jobIndex).get(key);

					if (null != hParam) {
						Set<String> itKeys = hParam.keySet();
						Iterator<String> iterator = itKeys.iterator();
						while (iterator.hasNext()) {
							String strKey = iterator.next();
							reqJobItem.put(strKey, hParam.get(strKey));
						}
					}
				}
			}
		} catch (Exception e) {
			Log.logException(logTag, "Exception" + e, e);
		}
	}

	private void initEngine(Context context) {
		engine = Engine.getInstatnce(context);
		engine.setInterface(new EngineInterface() {

			/**
			 * 엔진 작업의 JobIndex에 해당하는 모듈 정보를 반환한다.<br>
			 */
			@Override
			public HashMap<String, String> engineGetJob(Engine engine, int iJobIndex) {
				// Job indexes past the end of the list get null rather than an exception.
				if (jobParams.size() <= iJobIndex) {
					return null;
				}
				HashMap<String, HashMap<String, String>> jobHashtable = jobParams.get(iJobIndex);

				if (jobHashtable.containsKey("module")) {
					return jobHashtable.get("module");
				} else {
					return null;
				}
			}

			/**
			 * 엔진 작업의 Status를 가져오게 된다.
			 */
			@Override
			public void engineJobStatus(Engine engine, int iThreadIndex, int iJobIndex, int iJobStatus) {

			}

			/**
			 * 엔진 작업의 진행 퍼센트를 가져오게 된다.
			 * iJobPercent : 퍼센트 값
			 */
			@Override
			public void engineJobPercent(Engine engine, int iThreadIndex, int iJobIndex, int iJobPercent) {

			}

			/**
			 * 엔진의 결과를 보여주게 된다.
			 * iJobIndex : Job Index.
			 * iResultCode : 실패한 경우 실패 코드. (0이면 성공.)
			 * strUserError : 실패한 경우 유저에 보여줘야 할 에러 메시지.
			 * strErrorMsg : 실패한 경우 에러 메세지.
			 * strResultJson : 스크랩핑 결과.
			 */
			@Override
			public void engineResult(Engine engine, int iThreadIndex, int iJobIndex, int iResultCode, String strUserError, String strErrorMsg,
									 String strResultJson) {
				// Keeps only the low 12 bits. For example, 0x2834 becomes 0x834 (2100). The full
				// value is still checked against 0 below.
				int errorCode = iResultCode & 0x0FFF;
				Log.log(logTag, "engineResult   threadIdx[" + iThreadIndex + "]   jobIndex[" + iJobIndex + "] error[" + errorCode + "] userError["
						+ strUserError + "]   errorMessage [" + strErrorMsg + "]");
				Log.log(logTag, "ModuleCode : " + moduleCodes.get(iJobIndex).getFullCode());
				Log.log(logTag, "resultJsonString : " + strResultJson);
				Log.log(logTag, "================================================================================================================");

				// Stored on the module code so that buildErrorCode can combine all job outcomes at
				// the end.
				moduleCodes.get(iJobIndex).setErrorCode(errorCode);

				if (iResultCode == 0) {
					// Kept per module code for the pages (medicalInfo) and the checkup update.
					UserInfo.getInstance().putInfo(moduleCodes.get(iJobIndex).getFullCode(), strResultJson);
					switch (scrappingType) {
					case PERSONAL_INSURANCE:
						sendInsuranceInfo(moduleCodes.get(iJobIndex), strResultJson);
						break;
					case HEALTH_SERVICE:
						sendHealthInfo(moduleCodes.get(iJobIndex), strResultJson);
						break;
					default:
						break;
					}
				}

				// Counted for failed jobs too, so a run with failures can still reach completion.
				processedJobCount++;

				Log.log(logTag, "jobProcessCounter : " + processedJobCount + "   job counter : " + jobParams.size() + "   notifyScrappingEvent : " + notifyPending);

				// Fires only when engineStatus has already reported done but more results were
				// outstanding at that time. Otherwise engineStatus sends the completion itself.
				if (notifyPending && processedJobCount == jobParams.size()) {
					notifyCompletedScrappingEvent();
				}
			}

			/**
			 * 엔진 전체 진행 상태를 가져오게 된다
			 * iEngineStatus 값 0:작업완료  그 이외 : 아직 작업중
			 */
			@Override
			public void engineStatus(Engine engine, int iEngineStatus) {
				Log.log(logTag, "engineStatus   status : " + iEngineStatus);

				// Status 0 means every job is done. Insurance runs wait for all results so that
				// their uploads finish first. Health runs report at once.
				if (iEngineStatus == 0) {
					engine.stopEngine();
					if (scrappingType == ScrappingType.PERSONAL_INSURANCE) {
						if (processedJobCount != jobParams.size()) {
							notifyPending = true;
						} else {
							notifyCompletedScrappingEvent();
						}
					}  else {
						notifyCompletedScrappingEvent();
					}
				}
			}

			/**
			 * 추가 인증을 위한 데이터나 추가 연결을 위한 정보를 보내줘야하는 경우 호출되게 된다.
			 * @param iThreadIndex    쓰레드 Index.
			 * @param iJobIndex    Job Index.
			 * @param strRequireJson    요구 정보.
			 * @param bSynchronous    true : 동기 , false : 비동기 형태로 정보를 주어야 한다.
			 * @return require 요청에 대한 응답 정보 문자열
			 */
			@Override
			public String engineGetParam(Engine engine, int iThreadIndex, int iJobIndex, String strRequireJson, boolean bSynchronous) {
				Log.log(logTag, "engineGetParam threadIdx[" + iThreadIndex + "] jobIndex[" + iJobIndex + "] bSynchronous [" + bSynchronous + "]");
				Log.log(logTag, "ModuleCode : " + moduleCodes.get(iJobIndex).getFullCode());
				Log.log(logTag, "requireJSONString : " + strRequireJson);

				try {
					JSONObject reqItem = new JSONObject(strRequireJson);

					// For synchronous requests, the engine gets the merged JSON string back
					// directly. For asynchronous requests, only paramExtInfo is inspected and null
					// is returned.
					if (bSynchronous) {
						mergeParamInfo(reqItem, iJobIndex, "loginInfo");
						mergeParamInfo(reqItem, iJobIndex, "paramInfo");
						mergeParamInfo(reqItem, iJobIndex, "paramExtInfo");

						String strRequireJSONString = reqItem.toString();
						// 병합된 JSON에는 인증서 비밀번호가 들어가므로 내용은 로그에 남기지 않는다.
						Log.log(logTag, "requireJson length :" + strRequireJSONString.length());
						Log.log(logTag, "================================================================================================================");

						return strRequireJSONString;
					} else {
						if (reqItem.has("paramExtInfo")) {
							JSONObject reqJobItem = reqItem.getJSONObject("paramExtInfo");
							handleParamExtInfo(reqJobItem, iThreadIndex, iJobIndex);
						}
					}
				} catch (Exception e) {
					Log.logException(logTag, "Exception" + e, e);
				}

				// Reached for asynchronous requests and after any parse error, so the engine then
				// gets null.
				return null;
			}

			/**
			 * 엔진에서 처리할 작업의 개수를 반환한다.
			 */
			@Override
			public int numberOfJobInEngine(Engine engine) {
				Log.log(logTag, "numberOfJobInEngine : " + jobParams.size());
				return jobParams.size();
			}

			/**
			 * 엔진 시스템 에러를 가져오게 된다.
			 * iError : 시스템 에러 코드.
			 * strErrorCode : 에러 설명.
			 */
			@Override
			public void engineSystemError(Engine engine, int iError, String strErrorCode) {
				// Keeps the low 16 bits. For example, -1 becomes 65535. The value is forwarded at
				// once as an error, separate from the per-job results.
				int errorCode = iError & 0xFFFF;
				Log.log(logTag, "engineSystemError : " + errorCode + "    code : " + strErrorCode);
				notifyErrorScrappingEvent(errorCode);
			}
		});

		engine.setLicenseKey("YOUR_ESPIDER_LICENSE_KEY");
		// Up to eight jobs may run in parallel, so results can arrive in any job order. This is
		// why completion depends on a count and not on the last index.
		engine.setThreadCount(8);
		engine.setAutoStop(true);
	}

	private void sendHealthInfo(ScrappingModuleCode moduleCode, String requestDataJson) {
		Log.log(logTag, "sendHealthInfo   code : " + moduleCode.getFullCode() + "   requestDataJson : " + requestDataJson);

		String cellPhoneNo = UserInfo.getInstance().getPhone();
		if (StringUtility.isNotEmpty(cellPhoneNo) && StringUtility.isNotEmpty(requestDataJson)) {
			JSONObject body = new JSONObject();
			try {
				JSONObject scrapCode = new JSONObject();
				scrapCode.put("country", moduleCode.getCountry());
				scrapCode.put("organization", moduleCode.getOrganization());
				scrapCode.put("suborganization", moduleCode.getSuborganization());
				scrapCode.put("code", moduleCode.getCode());

				body.put("healthCode", scrapCode);
				body.put("healthData", new JSONObject(requestDataJson));
			} catch (JSONException e) {
				Log.logException(logTag, "JSONException : " + e, e);
			}

			String requestCellPhoneNo = AESUtility.encrypt(cellPhoneNo);
			String requestBody = AESUtility.encrypt(body.toString());

			if (StringUtility.isNotEmpty(requestBody) && StringUtility.isNotEmpty(requestCellPhoneNo)) {
				APIClient client = APIClient.getInstance();

				try {
					Response<?> response = client.getApiCommand().updateHealthInfo(requestCellPhoneNo, requestBody).execute();
					Log.log(logTag, "sendHealthInfo response : " + response.isSuccessful() + "   jobProcessCounter : " + processedJobCount);
				} catch (Exception e) {
					Log.logException(logTag, "Exception : " + e, e);
				}
			}
		}
	}


	/**
	 * Reports nothing if stopScrapping has cleared the callback. Otherwise the combined code
	 * decides between onCompleted (code 0) and onError.
	 */
	private void notifyCompletedScrappingEvent() {

		Log.log(logTag, "notifyCompletedScrappingEvent");

		if (null != callback) {
			Log.log(logTag, "+++++++++++++++++   notifyCompletedScrappingEvent  scrappingCallback +++++++++++++++++   ");

			ErrorCode errorCode = buildErrorCode();
			Log.log(logTag, "notifyCompletedScrappingEvent  errorCode : " + errorCode);
			if (errorCode.getCode() == 0) {
				callback.onCompleted();
			} else {
				callback.onError(errorCode);
			}
		}
	}

	private void notifyUserInfoMissing() {
		notifyErrorScrappingEvent(-3);
	}
	
	/**
	 * Returns true, and reports error -1, when the phone number, user name or resident number is
	 * empty. The callback must be set before this call.
	 */
	private boolean checkUserInfoMissing() {
		UserInfo uesrInfo = UserInfo.getInstance();
		boolean haveInfo = StringUtility.isNotEmpty(uesrInfo.getPhone())  && StringUtility.isNotEmpty(uesrInfo.getUserName()) && StringUtility.isNotEmpty(uesrInfo.getResidentNumber());
		if(!haveInfo) {
			notifyErrorScrappingEvent(-1);
		}
		
		return !haveInfo;
	}

	/**
	 * Only health runs can yield an error here. Insurance runs always return code 0, even if jobs
	 * failed.
	 */
	private ErrorCode buildErrorCode() {
		StringBuilder builder = new StringBuilder();

		boolean allErrorCodeIsEqual = true;
		int prevErrorCode = 0;
		int currErrorCode = 0;
		int count = 0;
		ErrorCode errorCode = new ErrorCode(0);
		if (scrappingType == ScrappingType.HEALTH_SERVICE) {
			if (null != moduleCodes) {
				for (int i = 0; i < moduleCodes.size(); i++) {
					ScrappingModuleCode code = moduleCodes.get(i);
					currErrorCode = code.getErrorCode();
					if (0 != currErrorCode) {
						// Any one of these four codes is returned at once, even if other modules
						// succeeded or failed with other codes.
						if (currErrorCode == 2100 || currErrorCode == 2302 || currErrorCode == 2804 || currErrorCode == 3000 ) {// 이 코드들은 다른 오류보다 우선하여 반환한다.
							errorCode.setCode(currErrorCode);
							return errorCode;
						}

						count += 1;
						if (0 != i && i < moduleCodes.size()) {
							builder.append(", ");
						}
						builder.append(code.getErrorCode());
						if (i == 0) {
							prevErrorCode = currErrorCode;
						}

						if (allErrorCodeIsEqual) {
							if (prevErrorCode == currErrorCode) {
								allErrorCodeIsEqual = true;
							} else {
								allErrorCodeIsEqual = false;
							}
						}
					}
				}

				// An error is reported only if every module failed. For example, [0, 1001] stays
				// 0, [1001, 1001] gives 1001, and [1001, 1002] gives -4 with the printable text
				// "1001, 1002".
				if (count == moduleCodes.size()) {

					if (!allErrorCodeIsEqual) {
						errorCode.setCode(-4);
						errorCode.setPrintErrorCode(builder.toString());
					} else {
						errorCode.setCode(currErrorCode);
					}
				}
			}
		}
		return errorCode;
	}

	/**
	 * Any running engine is stopped first, and its callback is dropped before the new one is
	 * stored.
	 */
	public void requestHealthInfo(Context context, ScrappingCallback callback) {
		Log.log(logTag, "requestNHISInfo");

		stopScrapping();

		this.callback = callback;
		scrappingType = ScrappingType.HEALTH_SERVICE;

		if (checkUserInfoMissing()) {
			return;
		}

		startScrapping(context);
	}

	/**
	 * Clearing the callback means that later engine events for this run are logged but not passed
	 * to the caller.
	 */
	public void stopScrapping() {
		Log.log(logTag, "stopServiceManager");

		if (engine != null) {
			engine.stopEngine();
		}
		callback = null;
	}

	/**
	 * Follows the same steps as requestHealthInfo, except that the insurance type sets reqType in
	 * each job and the engine only uploads insurance data.
	 */
	public void requestInsuranceInfo(Context context, ScrappingCallback callback) {
		Log.log(logTag, "requestInsuranceInfo");
		stopScrapping();

		this.callback = callback;
		scrappingType = ScrappingType.PERSONAL_INSURANCE;

		if (checkUserInfoMissing()) {
			return;
		}

		startScrapping(context);
	}
}
