/*
 * Defines the data binding adapters that layouts use for custom attributes. Generated binding code
 * calls these static functions whenever a bound expression changes. Several setters ignore a null
 * value and leave the view as it is. The spinnerSelection setter, its inverse adapter and its
 * AttrChanged adapter together give two-way binding: the setter pushes an index, the listener
 * reports user changes, and the binding then reads the position back. The tint adapters wrap and
 * mutate the view's current drawable, tint it, and set it back on the view.
 */
package com.priralio.smartotp.ui.viewmodel

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSpinner
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.framework.vo.FontStyle
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.util.loadImageAsync
import java.util.ArrayList

/**
 * 이 클래스에서는 Databinding Custom Attribute 설정을 위한 함수가 정의되어 있습니다.
 * Databinding Custom Attribute 에 사용할 Expression 이 추가로 필요한 경우 추가해야되는 곳입니다.
 */
object BindAdapters {

    val TAG: String = BindAdapters::class.java.simpleName

    @BindingAdapter("selected")
    @JvmStatic
    fun setViewSelected(view: View, value: Boolean?) {
        // A null value leaves the current selected state unchanged instead of clearing it.
        value?.let { view.isSelected = it }
    }

    @BindingAdapter("layout_width")
    @JvmStatic
    fun setLayoutWidth(view: View, width: Int?) {
        width?.let {
            // Does nothing if the view has no layout params yet.
            view.layoutParams?.width = when (it) {
                ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
                ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
                // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass through unchanged, and any other
                // value is taken as dp. For example, 48 at density 2.0 becomes 96 px.
                0 -> 0
                else -> TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it.toFloat(),
                    view.resources.displayMetrics
                ).toInt()
            }
        }
    }

    @BindingAdapter("layout_height")
    @JvmStatic
    fun layoutHeight(view: View, height: Int?) {
        height?.let {
            // Uses the same rules as layout_width, applied to the height.
            view.layoutParams?.height = when (it) {
                ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
                ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
                0 -> 0
                else -> TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it.toFloat(),
                    view.resources.displayMetrics
                ).toInt()
            }
        }
    }

    @BindingAdapter("android:src")
    @JvmStatic
    fun setImageSource(view: ImageView, bitmap: Bitmap?) {
        // Any exception from setImageBitmap is discarded. A null bitmap clears the image.
        runCatching {
            view.setImageBitmap(bitmap)
        }
    }

    @BindingAdapter("spinnerSelection")
    @JvmStatic
    fun setBindSpinnerSelection(view: AbsSpinner, index: Int?) {
        index?.let {
            // Any exception thrown by setSelection is discarded, so a failed index leaves the
            // selection as it was.
            runCatching {
                view.setSelection(it)
            }
        }
    }

    @InverseBindingAdapter(attribute = "spinnerSelection")
    @JvmStatic
    fun getSpinnerSelection(view: AbsSpinner): Int {
        // The binding reads this after the listener calls onChange. It returns -1 if reading the
        // position throws.
        return runCatching {
            view.selectedItemPosition
        }.getOrElse { -1 }
    }

    @BindingAdapter(value = ["spinnerSelectionAttrChanged"], requireAll = false)
    @JvmStatic
    fun setSpinnerSelectionAttrChanged(view: AbsSpinner, listener: InverseBindingListener?) {
        runCatching {
            // Replaces any onItemSelectedListener already on the spinner. Both callbacks notify,
            // so the binding re-reads the position through getSpinnerSelection. With a null
            // listener the installed callbacks do nothing.
            view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(adapterView: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                    listener?.onChange()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    listener?.onChange()
                }
            }
        }
    }

    @BindingAdapter("textSize")
    @JvmStatic
    fun setTextSize(view: TextView, sizeDp: Int?) {
        sizeDp?.let {
            // The value is applied in dp, so 14 gives 14dp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat())
        }
    }

    @BindingAdapter("textColor")
    @JvmStatic
    fun setTextColor(view: TextView, color: ColorStateList?) {
        color?.let {
            view.setTextColor(it)
        }
    }

    @BindingAdapter("backgroundTint")
    @JvmStatic
    fun setBackgroundTint(view: View, color: Int?) {
        // This Int overload is used for plain colour expressions. The colour becomes a
        // single-colour ColorStateList, so every state gets the same tint.
        var backgroundTintDrawable: Drawable? = null
        view.background?.let {
            // mutate() stops the tint from reaching other views that share this drawable's state.
            backgroundTintDrawable = DrawableCompat.wrap(view.background).mutate()
        }

        // With no background nothing happens, even when a colour is given.
        backgroundTintDrawable?.let { drawable ->
            color?.let {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(it))
            }
            // Copying the view's drawable state lets a stateful tint list show the colour for the
            // current state right away.
            if (drawable.isStateful) {
                drawable.state = view.drawableState
            }
            // Even with a null colour, the wrapped background is still set back on the view
            // without a tint.
            view.background = drawable
        }
    }

    @BindingAdapter("backgroundTint")
    @JvmStatic
    fun setBackgroundTint(view: View, color: ColorStateList?) {
        // Same steps as the Int overload, but keeps the per-state colours of the list.
        var backgroundTintDrawable: Drawable? = null
        view.background?.let {
            backgroundTintDrawable = DrawableCompat.wrap(view.background).mutate()
        }

        backgroundTintDrawable?.let { drawable ->
            color?.let {
                DrawableCompat.setTintList(drawable, it)
            }
            if (drawable.isStateful) {
                drawable.state = view.drawableState
            }
            view.background = drawable
        }
    }

    @BindingAdapter("imageSourceTint")
    @JvmStatic
    fun setImageSourceTint(view: ImageView, color: ColorStateList?) {
        var imageSourceDrawable: Drawable? = null
        // An ImageView with no drawable is left unchanged.
        view.drawable?.let {
            imageSourceDrawable = DrawableCompat.wrap(it).mutate()
        }

        imageSourceDrawable?.let {
            color?.let { tintList ->
                DrawableCompat.setTintList(it, tintList)
            }
            if(it.isStateful) {
                it.state = view.drawableState
            }
            view.setImageDrawable(it)
        }
    }

    @BindingAdapter("backgroundTintMode")
    @JvmStatic
    fun setBackgroundTintMode(view: View, mode: PorterDuff.Mode?) {
        var backgroundTintDrawable : Drawable? = null
        view.background?.let {
            backgroundTintDrawable = DrawableCompat.wrap(it).mutate()
        }

        backgroundTintDrawable?.let {
            // A null mode just reassigns the wrapped background without changing its mode.
            mode?.let { tintMode -> DrawableCompat.setTintMode(it, tintMode) }
            view.background = it
        }
    }

    @BindingAdapter("textFontStyle")
    @JvmStatic
    fun setTextFontStyle(view: TextView, typeFaceStyle: FontStyle?) {
        var tempFontStyle : Int = Typeface.NORMAL
        // The style is rebuilt from the current typeface's family at NORMAL, so binding BOLD and
        // then another value switches back to regular. Any value other than BOLD, including null,
        // gives NORMAL.
        val fontType = Typeface.create(view.typeface, Typeface.NORMAL)

        typeFaceStyle?.let {
            when(it) {
                FontStyle.BOLD -> tempFontStyle = Typeface.BOLD
                else -> {}
            }
        }

        view.setTypeface(fontType, tempFontStyle)
    }

    @BindingAdapter("adapter")
    @JvmStatic
    fun setAdapter(view: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // Sets a new adapter each time the bound value changes.
        view.adapter = adapter
    }

    @BindingAdapter(value = ["termsList"], requireAll = false)
    @JvmStatic
    fun setTermsList(view: RecyclerView, list: ArrayList<TermItemInterface>?) {
        // Acts only when a TermsAdapter is already attached. Otherwise, or when the list is null,
        // the call is ignored.
        val adapter = view.adapter as? TermsAdapter
        adapter?.let { termsAdapter ->
            list?.let {
                termsAdapter.setTermList(it)
                // Redraws every row, since no finer change is reported.
                termsAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The binding uses this only when both attributes are set. The view is VISIBLE only for agreed
     * = true and shake motion = false. The other three combinations give GONE.
     */
    @BindingAdapter(value = ["isMdlsTermAgreed", "isShakeMotionOn"], requireAll = true)
    @JvmStatic
    fun setShakeGuideVisibility(view: View, isMdlsTermAgreed: Boolean, isShakeMotionOn: Boolean) {
        if (isMdlsTermAgreed && !isShakeMotionOn) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    @BindingAdapter(value = ["loadImageAsync"], requireAll = false)
    @JvmStatic
    fun loadImageAsync(view: ImageView, source: String?) {
        // Hands the source, even when null, to the loadImageAsync extension.
        view.loadImageAsync(source)
    }

}
