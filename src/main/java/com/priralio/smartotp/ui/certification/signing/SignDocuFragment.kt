/*
 * Shows one signing request, passed in as a serialized CertContent argument, and leads the user
 * from reading it to authentication. onViewCreated reads the argument and wires the buttons to one
 * shared click listener. updateSignView then either decrypts plain text inline through
 * loadSignTargetData or shows an open-document panel for an external viewer. Opening or decrypting
 * the document unlocks the agreement checkbox or the sign button, and checking the box enables
 * signing. Sign starts SignAuthActivity for a result, and on RESULT_OK onActivityResult passes the
 * same signData to SignMainActivity and finishes the host activity.
 */
package com.priralio.smartotp.ui.certification.signing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getAuthKey
import com.priralio.smartotp.framework.constants.certification.SignNotiStatus
import com.priralio.smartotp.framework.constants.certification.SignTargetType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.certification.GetAuthKey
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.certification.history.DownloadDocument
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.StringUtils
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Ends the flow by finishing the host exposed as baseActivity, either directly, after a
 * confirmation dialog or after forwarding to another activity.
 */
class SignDocuFragment: BaseFragment() {

    companion object {
        val TAG: String = SignDocuFragment::class.java.simpleName
    }

    /**
     * Public and mutable, but onViewCreated overwrites it from the KEY_SIGN_DATA argument whenever
     * arguments exist; every handler below reads it through safe calls or passes it on as
     * nullable.
     */
    var signData: Certification.CertContent? = null

    /** Shared click handler for the open, sign, close and link buttons */
    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v?.let {
                when(it.id) {
                    R.id.btn_open_docu -> {
                        // A missing format or URL becomes an empty string, so a request with no
                        // format code goes to the ACTION_VIEW branch.
                        val originalFormat = signData?.originalInfo?.originalFormatCd?: ""
                        val targetFile = signData?.originalInfo?.originalURL?: ""
                        // Format codes "3" and "4" are downloaded first and opened through
                        // FileProvider. Any other code hands the URL straight to ACTION_VIEW, and
                        // a failure there shows a dialog and unlocks nothing.
                        if("3" == originalFormat ||
                            "4" == originalFormat) {
                            // The download runs asynchronously, so control falls through to the
                            // unlock step below at once, before the file is fetched or opened;
                            // with no context nothing is downloaded but the unlock still happens.
                            context?.let { context ->
                                DownloadDocument(targetFile, context, object : DownloadDocument.DocuListener {
                                    override fun onSuccess(filePath: String) {
                                        // MainScope runs openDocument on the main dispatcher
                                        // whatever thread calls onSuccess, and that scope is not
                                        // tied to this fragment's lifecycle.
                                        MainScope().launch { openDocument(filePath) }
                                    }
                                }).processAsync()
                            }
                        } else {
                            Intent().also {
                                it.action = Intent.ACTION_VIEW
                                it.data = Uri.parse(targetFile)
                            }.run {
                                // startActivity throws when no app can handle the URI; the return
                                // inside the inline onFailure exits onSingleClick itself, which is
                                // what skips the unlock step.
                                runCatching { startActivity(this) }.onFailure {
                                    runCatching {
                                        showDialogFragment(
                                            dialogFragment = PassAlertDialogFragment.buildDialog(true, getString(R.string.cert_do_not_open_docu)),
                                            tag = ""
                                        )
                                    }
                                    return
                                }
                            }
                        }

                        // Viewing the document is the gate to the next step: when agreement is
                        // required ("Y") the checkbox is enabled and signing waits for it to be
                        // checked, otherwise signing is enabled directly.
                        if(signData?.isUserAgreement == "Y") {
                            setEnableAgreeCheckBox(true)
                        } else {
                            setEnableSignBtn(true)
                        }
                    }

                    R.id.btn_sign -> {
                        // app binding 성공하면, SignMainActivity(SignMainFragment) 로 이동하면 된다
                        Intent(activity, SignAuthActivity::class.java).also { intent ->
                            runCatching {
                                intent.putExtra("compName", signData?.companyNm)
                                // The enum ordinal is the request code that onActivityResult
                                // matches; a failure to start is swallowed by runCatching and
                                // leaves the screen as it was.
                                startActivityForResult(intent, PassUIRequestCode.REQ_AUTHENTIFICATE.ordinal)
                            }
                        }
                    }

                    R.id.iv_floating_link -> {
                        // Opens the same originalURL inside the app's own viewer instead of an
                        // external app.
                        startActivity(Intent(context, LinkViewerActivity::class.java).also {
                            it.putExtra("KEY_LINK_URL", signData?.originalInfo?.originalURL)
                        })
                    }

                    R.id.iv_btn_close -> {
                        // Only the before-sign state asks for confirmation; the dialog's request
                        // code routes its positive button to onClickDialogPositive.
                        val signNotiStatus = signData?.notiStatus ?: SignNotiStatus.NONE
                        if(signNotiStatus == SignNotiStatus.BEFORE_SIGN.strType) {
                            val message = getString(R.string.sign_close_docu_confirm)
                            val dialog = PassAlertDialogFragment.buildDialog(false, message)
                            runCatching {
                                showDialogFragment(
                                    dialogFragment = dialog,
                                    tag = "", requestCode = R.id.dialog_close_docu
                                )
                            }
                        } else {
                            // In any other state it returns to CertMainActivity, clearing
                            // activities above an existing instance and reusing it rather than
                            // creating a new one.
                            Intent(activity, CertMainActivity::class.java).also { intent ->
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                runCatching {
                                    startActivity(intent)
                                }
                            }
                            // Runs even if startActivity failed, because that failure is swallowed
                            // above.
                            baseActivity?.finish()
                        }
                    }

                    else -> {}
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.run {
            // as? gives null for a missing key or a value of another type, and the host is then
            // finished with RESULT_CANCELED.
            signData = getSerializable("KEY_SIGN_DATA") as? Certification.CertContent
            if(signData == null) {
                baseActivity?.run{
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            } else {
                // Sign starts disabled and is unlocked only by opening the document, a successful
                // decryption or checking the agreement box.
                setEnableSignBtn(false)

                requireView().findViewById<ImageView>(R.id.iv_floating_link).setOnClickListener(singleClickListener)
                requireView().findViewById<Button>(R.id.btn_open_docu).setOnClickListener(singleClickListener)
                requireView().findViewById<Button>(R.id.btn_sign).setOnClickListener(singleClickListener)
                requireView().findViewById<ImageView>(R.id.iv_btn_close).setOnClickListener(singleClickListener)

                // Tapping anywhere in the agreement row flips the checkbox, which in turn fires
                // the checked-change listener below.
                requireView().findViewById<ConstraintLayout>(R.id.cl_agree).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requireView().findViewById<CheckBox>(R.id.cb_agree).isChecked =
                            !requireView().findViewById<CheckBox>(R.id.cb_agree).isChecked
                    }
                })

                // The sign button follows the checkbox both ways, so unchecking disables signing
                // again.
                requireView().findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        requireView().findViewById<Button>(R.id.btn_sign).isEnabled = isChecked
                        setEnableSignBtn(isChecked)
                    }
                })
            }

            // Runs even when signData is null and the activity is finishing; updateSignView then
            // does nothing because of its null check.
            updateSignView()
        }
    }

    /**
     * Sets title and sign area from notiStatus, then picks how content is shown from
     * signTargetTycd. Example: BEFORE_SIGN with isUserAgreement "Y" shows the agree row and the
     * sign_btn_signing label; with "N" the row is hidden and the label is sign_btn_agree_and_sign.
     * Any other status hides both.
     */
    private fun updateSignView() {
        signData?.let {
            requireView().findViewById<TextView>(R.id.tv_title).text = it.reqTitle

            val isUserAgreement = it.isUserAgreement == "Y"
            val notiStatus = it.notiStatus?: ""
            if(SignNotiStatus.BEFORE_SIGN.strType == notiStatus) {
                setSignButtonVisible(true)
                setAgreeLayoutVisible(isUserAgreement)
                requireView().findViewById<TextView>(R.id.tv_btn_sign).text =
                    if(isUserAgreement) getString(R.string.sign_btn_signing)
                    else getString(R.string.sign_btn_agree_and_sign)
            } else {
                setAgreeLayoutVisible(false)
                setSignButtonVisible(false)
            }

            // Only PLAIN_TEXT is decrypted inline; any other type, including a missing one
            // defaulting to NONE, shows the open-document panel with the link, checkbox and sign
            // button all locked until the open button is used.
            val signTargetType = it.signTargetTycd?: SignTargetType.NONE
            val targetPath = it.originalInfo?.originalURL
            if(SignTargetType.PLAIN_TEXT == signTargetType) {
                loadSignTargetData(it, isUserAgreement)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_open_docu).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_document_content).visibility = View.GONE
                setFloatingLinkVisible(false)
                setEnableAgreeCheckBox(false)
                setEnableSignBtn(false)
            }
        }
    }

    private fun setAgreeLayoutVisible(isVisible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_agree).visibility = if(isVisible) View.VISIBLE else View.GONE
    }
    private fun setSignButtonVisible(isVisible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_btn_sign).visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    private fun setFloatingLinkVisible(isVisible: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_floating_link).visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Fetches encoded key material for the current user, decrypts it, then decrypts
     * data.signTarget with the results. Launched in lifecycleScope, so the request is cancelled
     * when the fragment's lifecycle is destroyed.
     */
    private fun loadSignTargetData(data: Certification.CertContent, isUserAgreement: Boolean) {
        lifecycleScope.launch {
            val resGetAuthKey = ApiManager.getAuthKey(
                context,
                GetAuthKey.ReqGetAuthKey(dataManager.appUserId, dataManager.appUserPartIdx))
            // A false result skips all decryption and leaves the screen locked;
            // dialog_cert_sign_failure is the request code handed over for the error path.
            if(ErrorManager.ApiErrorControl(this@SignDocuFragment, resGetAuthKey, R.id.dialog_cert_sign_failure)) {
                val getAuthKey = resGetAuthKey.apiResponse as GetAuthKey.ResGetAuthKey?
                val appUserId = DataManager.instance.appUserId
                // Two stages: the server's encoded IV and secret values are decrypted with this
                // reference value and a key taken from the first 16 characters of appUserId, and
                // those recovered values are the first two arguments when the document text itself
                // is decrypted.
                val encReferenceValue = "RP" + appUserId
                val secKey = appUserId.substring(0,16)
                val ivKey = getAuthKey?.ivKeyEncoded
                val secretKey = getAuthKey?.secretKeyEncoded

                // Any decryption failure is logged and reported in a dialog; the document stays
                // hidden and the sign button keeps the disabled state set earlier.
                try {
                    val realIvKey = StringUtils.dataDecrypt(encReferenceValue, secKey, ivKey)
                    val realSecretKey = StringUtils.dataDecrypt(encReferenceValue, secKey, secretKey)
                    val textSrc = StringUtils.dataDecrypt(realSecretKey, realIvKey, data.signTarget)

                    // Ordinary spaces become non-breaking spaces, so the TextView never wraps a
                    // line at a space.
                    requireView().findViewById<TextView>(R.id.tv_document).text = textSrc?.replace(" ", "\u00A0")

                    requireView().findViewById<ConstraintLayout>(R.id.cl_open_docu).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_document_content).visibility = View.VISIBLE
                    // The floating link shows only for a non-empty URL; a null URL skips the call
                    // and leaves the link's layout visibility unchanged.
                    data.originalInfo?.originalURL?.run {
                        setFloatingLinkVisible(!TextUtils.isEmpty(this))
                    }
                    setEnableAgreeCheckBox(true)
                    // Example: with isUserAgreement true the checkbox is enabled but signing stays
                    // off until it is checked; with false signing is enabled at once.
                    setEnableSignBtn(!isUserAgreement)
                } catch (e: Exception) {
                    e.printStackTrace()
                    runCatching {
                        showDialogFragment(
                            dialogFragment = PassAlertDialogFragment.buildDialog(true, getString(R.string.cert_do_not_open_docu)),
                            tag = ""
                        )
                    }
                }
            }
        }
    }

    fun openDocument(filePath: String) {
        val file = File(filePath)
        var type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(file.name))
        if(type == null) type = "*/*"
        context?.let { context ->
            Intent(Intent.ACTION_VIEW).also {
                val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileprovider", file)
                it.setDataAndType(uri, type)
                // The read grant lets the receiving viewer open the content URI, which it could
                // not read otherwise.
                it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                runCatching {
                    baseActivity?.startActivity(it)
                }.onFailure {
                    val message = getString(R.string.cert_do_not_open_docu)
                    val dialog = PassAlertDialogFragment.buildDialog(true, message)
                    runCatching {
                        showDialogFragment(
                            dialogFragment = dialog,
                            tag = ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Only a successful authentication result continues: signData goes on as KEY_CERT_CONTENT and
     * the host finishes. Every other request code or result code falls through to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(Activity.RESULT_OK == resultCode) {
            if(requestCode == PassUIRequestCode.REQ_AUTHENTIFICATE.ordinal) {
                context?.run {
                    Intent(this, SignMainActivity::class.java).also {
                        it.putExtra("KEY_CERT_CONTENT", signData)
                        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }.run {
                        runCatching{
                            baseActivity?.startActivity(this)
                            baseActivity?.finish()
                        }
                    }
                }
            } else super.onActivityResult(requestCode, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The close confirmation's positive button cancels and finishes the host; other request codes
     * go to BaseFragment.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode){
            R.id.dialog_close_docu -> baseActivity?.run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses view?., so it does nothing once the view is gone, while setEnableSignBtn uses
     * requireView and must only be called while the view exists.
     */
    fun setEnableAgreeCheckBox(isEnable: Boolean) {
        view?.findViewById<TextView>(R.id.tv_agree_txt)?.isEnabled = isEnable
        view?.findViewById<CheckBox>(R.id.cb_agree)?.isEnabled = isEnable
        view?.findViewById<ConstraintLayout>(R.id.cl_agree)?.isEnabled = isEnable
    }

    fun setEnableSignBtn(isEnable: Boolean) {
        requireView().findViewById<Button>(R.id.btn_sign).isEnabled = isEnable
        requireView().findViewById<TextView>(R.id.tv_btn_sign).isEnabled = isEnable
    }

}
