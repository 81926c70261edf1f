/*
 * Shows the end screen of an authentication and may arm a delayed alarm that reminds the user.
 * onActivityCreated reads the arguments, logs a QR or number-entry success event, puts the name on
 * screen and then calls scheduleLocalPush, which sends that same name to
 * AuthNotificationAlarmReceiver. onBackPressed always answers true, and the close button finishes
 * the host activity.
 */
package com.priralio.smartotp.ui.qrcode

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.priralio.smartotp.R
import com.priralio.smartotp.receiver.AuthNotificationAlarmReceiver
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import java.util.Calendar

class QRCodeAuthCompleteFragment : BaseFragment() {
    /**
     * Filled from the arguments before scheduleLocalPush runs; becomes null when the key is
     * absent, so the label is blank and the extra carries null.
     */
    private var cpName: String? = ""

    // Schedules a local notification alarm three minutes from now
    private fun scheduleLocalPush(isRegLocalPush: Boolean) {
        // Arguments default this flag to true, so the alarm is skipped only when a caller passes
        // false explicitly.
        if (!isRegLocalPush) return

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        calendar.add(Calendar.MINUTE, 3)
        // A detached fragment silently skips the alarm without reporting an error.
        val activity = baseActivity ?: return

        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        if (alarmManager == null) {
            ErrorManager.onError(this)
            return
        }
        val intent = Intent(baseActivity, AuthNotificationAlarmReceiver::class.java).apply {
            putExtra("KEY_CPNAME", cpName)
        }
        // The request code is the current millisecond cut to Int, so alarms armed at different
        // moments get different codes and do not overwrite one another.
        val pendingIntent = PendingIntent.getBroadcast(
            baseActivity, System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // RTC_WAKEUP counts wall-clock time and wakes the device, but set() lets newer systems
        // deliver the alarm a little late.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr_auth_complete, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val argument = arguments

        // With no arguments the screen closes before any logging, binding or alarm.
        if (argument == null) {
            finishThisFragment()
            return
        }

        cpName = argument.getString(KEY_AUTH_END_CPNAME)
        val isRegLocalPush = argument.getBoolean(KEY_AUTH_END_IS_REG_LOCAL_PUSH, true)

        // A missing key counts as a QR authentication.
        if (argument.getBoolean(KEY_IS_AUTH_QR, true)) {
            googleAnalytics(GA.GA.strCode, GA.QR_SUC.strCode)
        } else {
            googleAnalytics(GA.GA.strCode, GA.NUM_SUC.strCode)
        }

        // The view exists here because onCreateView ran first; the null checks skip binding if it
        // does not.
        val tvCpName = view?.findViewById<PassTextView>(R.id.tv_cp_name)

        tvCpName?.let {
            it.text = cpName
        }

        val closeButton = view?.findViewById<Button>(R.id.btn_close)

        closeButton?.setOnClickListener {
            val activity = baseActivity
            activity?.finish()
        }

        scheduleLocalPush(isRegLocalPush)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {
        val TAG: String = QRCodeAuthCompleteFragment::class.java.simpleName

        const val KEY_AUTH_END_CPNAME = "key_auth_end_cpname"
        const val KEY_AUTH_END_IS_REG_LOCAL_PUSH = "key_auth_is_reg_local_push"
        const val KEY_IS_AUTH_QR = "key_is_auth_qr"

        private const val TIME = (5 * 1000).toLong()
    }
}
