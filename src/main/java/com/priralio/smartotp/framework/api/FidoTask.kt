/*
 * Wraps each FIDO operation as a function object bound to a given Fido instance, so callers can
 * choose an operation by enum value and invoke it generically. getMethod returns the wrapper typed
 * only as Any. The caller must cast it to Function, TripleConsumer or QuadConsumer to suit the
 * constant, then pass the context and operation code first and the listener after any request.
 * getParamType names the request class for the four constants that take one.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.fido.api.Fido
import com.priralio.fido.api.FidoListener
import com.priralio.fido.api.FidoProgressListener
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.request.ReqAuthenticate
import com.priralio.fido.api.param.request.ReqDeregister
import com.priralio.fido.api.param.request.ReqRegister
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.smartotp.framework.function.QuadConsumer
import com.priralio.smartotp.framework.function.TripleConsumer
import java.util.function.Function

enum class FidoTask {
    CHECK_SUPPORT_DEVICE {
        // This is the only constant that works synchronously: it accepts a nullable Context and
        // returns the Fido Result directly instead of reporting through a listener.
        override fun getMethod(fido: Fido): Any = Function<Context?, com.priralio.fido.api.Result<*>> { fido.checkSupportDevice(it) }
    },
    CHECK_INFO {
        // CHECK_INFO, RESET_INFO and USIM_TO_MEMORY share this three-argument shape, which has no
        // request object, and the outcome arrives through the listener.
        override fun getMethod(fido: Fido): Any = TripleConsumer<Context, Int, FidoListener<in ApiResponse>> { context, operationCode, listener ->
            fido.checkInfo(context, operationCode, listener)
        }
    },
    RESET_INFO {
        override fun getMethod(fido: Fido): Any = TripleConsumer<Context, Int, FidoListener<in ApiResponse>> { context, operationCode, listener ->
            fido.resetInfo(context, operationCode, listener)
        }
    },
    REGISTER {
        override fun getMethod(fido: Fido): Any = QuadConsumer<Context, Int, ReqRegister, FidoListener<in ApiResponse>> { context, operationCode, reqRegister, listener ->
            fido.register(context, operationCode, reqRegister, listener)
        }

        override fun getParamType(): Class<*> = ReqRegister::class.java
    },
    AUTHENTICATE {
        override fun getMethod(fido: Fido): Any = QuadConsumer<Context, Int, ReqAuthenticate, FidoListener<in ApiResponse>> { context, operationCode, reqAuthenticate, listener ->
            fido.authenticate(context, operationCode, reqAuthenticate, listener)
        }

        override fun getParamType(): Class<*> = ReqAuthenticate::class.java
    },
    DEREGISTER {
        override fun getMethod(fido: Fido): Any = QuadConsumer<Context, Int, ReqDeregister, FidoListener<in ApiResponse>> { context, operationCode, reqDeregister, listener ->
            fido.deRegister(context, operationCode, reqDeregister, listener)
        }

        override fun getParamType(): Class<*> = ReqDeregister::class.java
    },
    SET_MAIN {
        override fun getMethod(fido: Fido): Any = QuadConsumer<Context, Int, ReqSetMainAuthenticatorType, FidoListener<in ApiResponse>> { context, operationCode, reqSetMainAuthenticatorType, listener ->
            fido.setMainAuthenticatorType(context, operationCode, reqSetMainAuthenticatorType, listener)
        }

        override fun getParamType(): Class<*> = ReqSetMainAuthenticatorType::class.java
    },
    USIM_TO_MEMORY {
        override fun getMethod(fido: Fido): Any = TripleConsumer<Context, Int, FidoListener<in ApiResponse>> { context, operationCode, listener ->
            fido.requestUsimToMemory(context, operationCode, listener)
        }
    },
    PREPARE {
        // PREPARE takes four arguments like REGISTER, but the fourth is a FidoProgressListener,
        // not a request, and getParamType stays null, so a null param type alone does not mean a
        // three-argument consumer.
        override fun getMethod(fido: Fido): Any =
            QuadConsumer<Context, Int, FidoListener<in ApiResponse>, FidoProgressListener> { context, operationCode, listener, progressListener ->
                fido.prepare(context, operationCode, listener, progressListener)
            }
    };

    /**
     * Each call builds a new lambda that captures the passed fido, so the wrapper acts only on
     * that instance.
     */
    abstract fun getMethod(fido: Fido): Any

    /**
     * This default applies to CHECK_SUPPORT_DEVICE, CHECK_INFO, RESET_INFO, USIM_TO_MEMORY and
     * PREPARE, the constants that don't override it.
     */
    open fun getParamType(): Class<*>? {
        return null
    }
}
