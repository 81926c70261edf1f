package com.priralio.smartotp.helper

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.AuthFragment.AuthMinAnJiFragment
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel
import java.util.function.Consumer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 추가 본인 확인: 화면(AuthMinAnJiFragment)에 인증 페이지를 띄우고, 화면이 돌려주는 결과 코드("0000" 이면 성공)를 기다린다.
 * context 가 BaseActivity 가 아니면 실패 코드로 끝난다.
 */
class AuthEvmevikAction(context: Context, private val authRequestInfo: AuthRequestInfo?) : BaseAction(context, { _, _ -> }) {
    override suspend fun process(): AuthenticatorResult {
        val activity = context as? BaseActivity
        val evmevikResult = if (activity == null) AuthMinAnJiFragment.AUTH_FAIL_RESULT else suspendCancellableCoroutine { cont ->
            ViewModelProvider(activity).get(AuthViewModel::class.java).authEvmevikActionData =
                AuthViewModel.AuthEvmevikActionData(Constants.URL.getMinanjiURL(), Consumer { bundle ->
                    if (cont.isActive) cont.resume(bundle.getString(AuthMinAnJiFragment.KEY_AUTH_RESULT) ?: AuthMinAnJiFragment.AUTH_FAIL_RESULT)
                })
            activity.addFragment(AuthMinAnJiFragment())
        }
        return AuthenticatorResult(
            if (SUCCESS_RESULT == evmevikResult) AuthenticatorResultCode.SUCCESS else AuthenticatorResultCode.FAILED,
            ActionType.AUTHENTICATE,
            ActionType.AUTHENTICATE,
            evmevikResult = evmevikResult
        )
    }

    companion object {
        private const val SUCCESS_RESULT = "0000"
    }
}
