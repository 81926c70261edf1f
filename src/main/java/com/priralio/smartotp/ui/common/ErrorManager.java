/*
 * Turns a Result from network or other work into an alert dialog on the given screen and tells the
 * caller whether to go on. ApiErrorControl returns true only for SUCCESS, and false for everything
 * else, including a null screen, context, result or result code. Most errors show a dialog under
 * dialog_base_app_terminated. Server-reported errors (other than two status codes) and
 * miscellaneous network errors use the caller's noRequestId instead, which the two-argument
 * overload sets to dialog_no_request. A plain NETWORK_ERROR shows no dialog at once and starts a
 * job-notice check instead; onCheckJobNoticeResult shows either a notice message or the generic
 * error.
 */
package com.priralio.smartotp.ui.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IdRes;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.api.ApiManager;
import com.priralio.smartotp.framework.api.ApiManagerRPKt;
import com.priralio.smartotp.framework.api.Result;
import com.priralio.smartotp.framework.api.ResultCode;
import com.priralio.smartotp.framework.network.StatusCode;
import com.priralio.smartotp.framework.network.protocol.CheckJobNotice;
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScopeKt;

public class ErrorManager {
	private static final String TAG = "ErrorManager";

	//네트워크오류시 팝업창 제어 (기본 noRequest 다이얼로그 ID 사용)
	public static boolean ApiErrorControl(final BaseUICommon mActivity, Result<?> result) {
		return ApiErrorControl(mActivity, result, R.id.dialog_no_request);
	}

	// 작업 공지 조회 결과 처리: 서버 점검 중이면 공지 메시지, 아니면 공통 오류 메시지를 띄운다.
	static void onCheckJobNoticeResult(BaseUICommon mActivity, int i, Result result) {
		// Without a context no dialog can be built, so the result is dropped.
		if (mActivity.getContext() == null) {
			return;
		}
		String message = "";
		// The response is cast to a job-notice body only for the maintenance code; any other code,
		// a null body or an empty message falls back to dialog_common_error.
		if (ResultCode.NETWORK_SERVER_MAINTENANCE == result.getResultCode()) {
			CheckJobNotice.ResCheckJobNotice notice = (CheckJobNotice.ResCheckJobNotice) result.getApiResponse();
			if (notice != null) {
				message = notice.getMessage();
			}
		}
		PassAlertDialogFragment passDialogFragment = PassAlertDialogFragment.buildDialog(true,
				TextUtils.isEmpty(message) ? mActivity.getString( R.string.dialog_common_error ) : message);
		mActivity.showDialogFragment(passDialogFragment, "", R.id.dialog_base_app_terminated);
	}

	/**
	 * 네트워크오류시 팝업창 제어
	 * @param mActivity BaseUICommon
	 * @param result 네트워크 통신 또는 다른 프로세스의 결과, Error일 경우 resultCode에 따라 창을 띄어주고 false 반환
	 * @param noRequestId 일부 오류 팝업에 사용할 다이얼로그 ID
	 * @return boolean - 정상true, 비정상false
	 */
	public static boolean ApiErrorControl(final BaseUICommon mActivity, Result<?> result, @IdRes int noRequestId) {
		// Without a screen or context no dialog can be shown, so these cases only return false and
		// leave the dim state untouched.
		if (mActivity == null) {
		    return false;
		}
		Context mContext = mActivity.getContext();
		if (mContext == null) {
			return false;
		}
		// Dimming is turned off before any branch below, so it is cleared on success as well as
		// before each dialog.
		mActivity.setDim(false);
		// A null result and a null result code are both treated as an unknown error.
		if (result == null) {
			PassAlertDialogFragment passDialogFragment = PassAlertDialogFragment.buildDialog(true,
					mActivity.getString( R.string.dialog_common_error ));
			mActivity.showDialogFragment(passDialogFragment, "", R.id.dialog_base_app_terminated);
			return false;
		}
		ResultCode resultCode = result.getResultCode();

		if (resultCode == null) {
			PassAlertDialogFragment passDialogFragment = PassAlertDialogFragment.buildDialog(true,
					mActivity.getString( R.string.dialog_common_error ));
			mActivity.showDialogFragment(passDialogFragment, "", R.id.dialog_base_app_terminated);
			return false;
		}
		
		// 정상이면.
		if (ResultCode.SUCCESS == resultCode) {
			return true;
		}
		
		
		switch (resultCode) {
            // Returns false without showing anything.
            case ERROR_INSTALL_NON_MARKET_APPS:
                break;
            case ERROR_SIM_OPERATOR:
				// U+ 전용 앱 안내
				mActivity.googleAnalytics(GA.GA.getStrCode(), GA.USIM_ERR.getStrCode());
                PassAlertDialogFragment passDialogFragmentSim = PassAlertDialogFragment.buildDialog(true, mActivity.getString(R.string.dialog_only_usable_uplus));
                mActivity.showDialogFragment(passDialogFragmentSim, "", R.id.dialog_base_app_terminated);

				break;
			case NETWORK_API_ERROR:          //서버에서 내려온 에러
				StatusCode statusCode = StatusCode.fromString(result.getNetworkStatusCode());
				String desc = result.getDescription();

				// An empty server description falls back to dialog_common_error_non_terminate_app.
				if (TextUtils.isEmpty(desc)) {
					desc = mActivity.getString(R.string.dialog_common_error_non_terminate_app);
				}
				// 회원정보 불일치 또는 미가입인 경우 Intro 페이지부터 다시 시작
				if (StatusCode.USER_INFO_MISMATCH_RESET_REQUIRED == statusCode || 
                        StatusCode.USER_INFO_NOT_FOUND_JOIN_REQUIRED == statusCode) {
					PassAlertDialogFragment passDialogFragment = PassAlertDialogFragment.buildDialog(true, desc);
					mActivity.showDialogFragment(passDialogFragment, "", R.id.dialog_base_restart_intro);
				}
				else {
					PassAlertDialogFragment passDialogFragment = PassAlertDialogFragment.buildDialog(true, desc);
					mActivity.showDialogFragment(passDialogFragment, "", noRequestId);
				}
				break;
		case NETWORK_ETC_ERROR:          //기타 에러
		case NETWORK_ETC_TIMEOUT:        //기타 타임아웃
			StatusCode statusCode2 = StatusCode.fromString(result.getNetworkStatusCode());
			String desc2 = result.getDescription();
			if (TextUtils.isEmpty(desc2)) {
				desc2 = mActivity.getString(R.string.dialog_common_error_non_terminate_app);
			}
			PassAlertDialogFragment passDialogFragment2 = PassAlertDialogFragment.buildDialog(true, desc2);
			mActivity.showDialogFragment(passDialogFragment2, "", noRequestId);
			break;
		case NETWORK_ERROR:              //작업 공지 여부를 조회하여 안내
			// The job-notice call runs in the screen's lifecycle coroutine context when the screen
			// is a BaseActivity or BaseFragment, and otherwise in a new MainScope's context. A
			// BaseUICommonApiListener wraps the screen as the callback.
			boolean wasProcessRun = false;
			CoroutineContext context = null;

			// mActivity가 BaseActivity 또는 BaseFragment인지 확인
			if (mActivity instanceof BaseActivity) {
				wasProcessRun = true;
				context = ((BaseActivity) mActivity).getLifecycleScopeForJava().getCoroutineContext();
			} else if (mActivity instanceof BaseFragment) {
				wasProcessRun = true;
				context = ((BaseFragment) mActivity).getLifecycleScopeForJava().getCoroutineContext();
			}

			if (!wasProcessRun) {
				context = CoroutineScopeKt.MainScope().getCoroutineContext();
			}

			ApiManagerRPKt.checkJobNotice(ApiManager.INSTANCE, context, mContext, new BaseUICommonApiListener(mActivity));
			break;
		case NETWORK_INVALID_RESPONSE_DATA:
			PassAlertDialogFragment passDialogFragment3 = PassAlertDialogFragment.buildDialog(true, mActivity.getString( R.string.dialog_common_error ));
			mActivity.showDialogFragment(passDialogFragment3, "", R.id.dialog_base_app_terminated);
			break;
		case NETWORK_REQUEST_FAILED:     // 요청 실패
		case NETWORK_TIMEOUT:            // 타임아웃
		case NETWORK_INTERNET_PERMISSION_DENIED:    // 인터넷 권한 거부
		case NETWORK_DISCONNECT:         // 인터넷 미연결
		case NETWORK_AIRPLANE_MODE:      // 비행기 모드
			PassAlertDialogFragment passDialogFragment4 = PassAlertDialogFragment.buildDialog(true, mActivity.getString( R.string.dialog_network_error ));
			mActivity.showDialogFragment(passDialogFragment4, "", R.id.dialog_base_app_terminated);
			break;
		// The description is shown as delivered, with no fallback text, as in the next case.
		case APPIRON_ERROR:     //앱아이언 오류일때
			PassAlertDialogFragment passAlertDialogFragment5 = PassAlertDialogFragment.buildDialog(true, result.getDescription());
			mActivity.showDialogFragment(passAlertDialogFragment5, "", R.id.dialog_base_app_terminated);
			break;
		case MVACCINE_ERROR:     //엠백신 오류일때
			PassAlertDialogFragment passAlertDialogFragment6 = PassAlertDialogFragment.buildDialog(true, result.getDescription());
			mActivity.showDialogFragment(passAlertDialogFragment6, "", R.id.dialog_base_app_terminated);
			break;
		case FCM_REG_PUSH_KEY_ERROR: //fcm error
			PassAlertDialogFragment passAlertDialogFragment7 = PassAlertDialogFragment.buildDialog(true, mActivity.getString( R.string.dialog_invalid_push_key ));
			mActivity.showDialogFragment(passAlertDialogFragment7, "", R.id.dialog_base_app_terminated);
			break;
		default:
			PassAlertDialogFragment passAlertDialogFragmentDefault = PassAlertDialogFragment.buildDialog(true, mActivity.getString( R.string.dialog_common_error ));
			mActivity.showDialogFragment(passAlertDialogFragmentDefault, "", R.id.dialog_base_app_terminated);
			break;
		}
		// Reached by every non-success code, including those that showed no dialog here.
		return false;
	}
	
	public static boolean onError(final BaseUICommon mActivity) {
		return false;
	}

	public static boolean checkContext(Context mContext) {
		return false;
	}

	public static void onActivityUpdate(BaseActivity mActivity, int noRequestId) {
	}

	public static void onActivityRefresh(BaseActivity mActivity, int noRequestId) {
	}

}
