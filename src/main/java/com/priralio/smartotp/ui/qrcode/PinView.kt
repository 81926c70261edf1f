/*
 * Draws a seven-digit PIN entry as a row of slots, while the real typing goes into one hidden
 * PassEditText from layout_pin_view. Each constructor inflates that layout and sets up the hidden
 * field the same way. Every text change calls onChanged to redraw the slots, and once the text
 * length equals MAX_LENGTH it notifies onPinInputDoneListener. clear, getText and the soft
 * keyboard methods all act on the same hidden field, so callers never work with the slots
 * directly.
 */
package com.priralio.smartotp.ui.qrcode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.fontViews.PassEditText

class PinView : ConstraintLayout {

    /**
     * Called from onTextChanged each time a change leaves the text exactly MAX_LENGTH long. When
     * it is null, no one is told.
     */
    var onPinInputDoneListener: OnPinInputDoneListener? = null

    /**
     * Looked up once, on the first keyboard call. It is null if the service is not an
     * InputMethodManager.
     */
    private val inputMethodManager: InputMethodManager? by lazy {
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /**
     * Slot i shows character i of the hidden text. onChanged reads indexes 0 to MAX_LENGTH - 1, so
     * this array and ivIdArray need at least MAX_LENGTH entries.
     */
    private val tvIdArray = intArrayOf(
        R.id.tv_pin_1,
        R.id.tv_pin_2,
        R.id.tv_pin_3,
        R.id.tv_pin_4,
        R.id.tv_pin_5,
        R.id.tv_pin_6,
        R.id.tv_pin_7,
    )
    /**
     * Placeholder images, one per slot. Each is shown while its slot is empty and hidden once the
     * slot holds a character.
     */
    private val ivIdArray = intArrayOf(
        R.id.iv_password_01,
        R.id.iv_password_02,
        R.id.iv_password_03,
        R.id.iv_password_04,
        R.id.iv_password_05,
        R.id.iv_password_06,
        R.id.iv_password_07,
    )

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_pin_view, this)

        findViewById<PassEditText>(R.id.et_hidePinInput)?.run {
            // Long press is turned off on the hidden field, and a tap puts the cursor at the end
            // of the text so new digits are appended.
            this.isLongClickable = false
            this.setOnClickListener {
                this.setSelection(this.text?.length ?: 0)
            }
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onChanged()
                    val editText = this@run.findViewById<PassEditText>(R.id.et_hidePinInput)
                    val editable = editText?.text
                    // This is an exact match: a change that keeps the length at seven fires the
                    // listener again, and a text longer than seven does not fire it.
                    if (editable?.length == MAX_LENGTH) {
                        onPinInputDoneListener?.onInputDone()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_pin_view, this)

        findViewById<PassEditText>(R.id.et_hidePinInput)?.run {
            this.isLongClickable = false
            this.setOnClickListener {
                this.setSelection(this.text?.length ?: 0)
            }
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onChanged()
                    val editText = this@run.findViewById<PassEditText>(R.id.et_hidePinInput)
                    val editable = editText?.text
                    if (editable?.length == MAX_LENGTH) {
                        onPinInputDoneListener?.onInputDone()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_pin_view, this)

        findViewById<PassEditText>(R.id.et_hidePinInput)?.run {
            this.isLongClickable = false
            this.setOnClickListener {
                this.setSelection(this.text?.length ?: 0)
            }
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onChanged()
                    val editText = this@run.findViewById<PassEditText>(R.id.et_hidePinInput)
                    val editable = editText?.text
                    if (editable?.length == MAX_LENGTH) {
                        onPinInputDoneListener?.onInputDone()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }
    }

    /**
     * Redraws every slot from the hidden text. For the text "123", slots 0 to 2 show 1, 2 and 3
     * with their images hidden, and slots 3 to 6 show a space with their images visible. Nothing
     * happens if the hidden field or its text is missing.
     */
    internal fun onChanged() {
        findViewById<PassEditText>(R.id.et_hidePinInput)?.text?.let { editable ->
            for (i in 0 until MAX_LENGTH) {
                val tv = findViewById<TextView>(tvIdArray[i])
                val iv = findViewById<ImageView>(ivIdArray[i])
                tv?.let {
                    val char =
                        if (editable.length > i) {
                            iv.visibility = View.INVISIBLE
                            editable[i].toString()
                        } else {
                            iv.visibility = View.VISIBLE
                            " "
                        }
                    tv.text = char
                }
            }
        }
    }

    fun clear() {
        // Setting empty text goes through the TextWatcher, so onChanged resets every slot to its
        // empty look.
        findViewById<PassEditText>(R.id.et_hidePinInput)?.setText("")
    }

    /**
     * Returns the raw PIN as typed, or null when the hidden field is not found.
     */
    fun getText(): String? {
        return findViewById<PassEditText>(R.id.et_hidePinInput)?.text?.toString()
    }

    fun hideSoftInput() {
        findViewById<PassEditText>(R.id.et_hidePinInput)?.run {
            try {
                inputMethodManager?.hideSoftInputFromWindow(findViewById<PassEditText>(R.id.et_hidePinInput)?.windowToken, 0)
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        }
    }

    fun showSoftInput() {
        findViewById<PassEditText>(R.id.et_hidePinInput)?.run {
            // Focus comes first so that the keyboard opens for the hidden field and not for some
            // other view.
            findViewById<PassEditText>(R.id.et_hidePinInput)?.requestFocus()
            try {
                inputMethodManager?.showSoftInput(findViewById<PassEditText>(R.id.et_hidePinInput), 0)
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        }
    }

    interface OnPinInputDoneListener {
        fun onInputDone()
    }

    companion object {
        internal val TAG = PinView::class.java.simpleName

        /**
         * 입력 가능한 최대 자릿수
         */
        const val MAX_LENGTH = 7
    }
}
