/*
 * Builds and shows the app's custom dialogs: a frame-animated loading screen, a text loading
 * screen and a load-failure screen that share one bouncing bank-logo animation, and one- and
 * two-button alerts. Every public method inflates a layout, applies the CustomDialog style, calls
 * show() and returns the dialog, so dismissal is left to the caller or to the button handlers. The
 * two logo screens advance the static logoIndex, so the logo sequence carries on across dialogs
 * instead of restarting. Each logo screen groups its animators in an AnimatorSet that an
 * attach-state listener cancels when the content leaves the window.
 */
package com.evmevik.b1s.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.view.CButton;
import com.evmevik.b1s.ui.view.CTextView;
import com.evmevik.bank1s.data.BankInfo;

import java.util.ArrayList;

public class DialogHelper {

	/**
	 * Index into BankInfo.getSettingKeys() of the next icon to show; static, so it is shared by
	 * every logo animation in both logo dialogs and keeps its value after a dialog closes.
	 */
	private static int logoIndex = 0;

    /**
     * Shows a full-screen, transparent, non-cancelable dialog with the frame animation running;
     * because setCancelable(false) is always applied, the cancel listener runs only if code calls
     * cancel() on the returned dialog.
     */
    public static Dialog showLoadingDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener listener) {
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_lg_loading_progress, null);
		Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView lg_loading_progress = (ImageView) layout.findViewById(R.id.logo);
		// The logo view's background in the layout must be an AnimationDrawable, otherwise this
		// cast throws ClassCastException.
		final AnimationDrawable animationDrawable = (AnimationDrawable) lg_loading_progress.getBackground();
		animationDrawable.start();
		// Stopping on dismiss halts the frame loop, which start() left running with no other stop.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				animationDrawable.stop();
			}
		});
		if (cancelable && listener != null) {
			dialog.setOnCancelListener(listener);
		}
		dialog.show();

		return dialog;
	}

    /**
     * A null title or message keeps whatever text the layout defines, and a null listener leaves
     * the cancel view without a click handler.
     */
    public static Dialog showTextLoadingDialog(Activity activity, String title, String message, View.OnClickListener listener) {
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_b1s_text_loading_progress, null);
		if (title != null) {
			((TextView)layout.findViewById(R.id.title)).setText(title);
		}
		if (message != null) {
			((TextView)layout.findViewById(R.id.message)).setText(message);
		}
		if (listener != null) {
			layout.findViewById(R.id.cancel).setOnClickListener(listener);
		}
		Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final ImageView icon = (ImageView) layout.findViewById(R.id.progress_b1s_icon);
		// This sets the background, while the repeat listener below swaps the image drawable, so
		// the fixed bank drawable stays behind each swapped icon.
		icon.setBackgroundResource(R.drawable.setting_bank_citi);
		final ArrayList<String> icons = BankInfo.getSettingKeys();


        // Moves the icon between -90 and +90 pixels over 300 ms each way; REVERSE mode makes one
        // full down-and-up cycle take 600 ms and fires a repeat at each end.
        final ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(icon, "translationY", -90F, 90F);
        logoAnimator.setDuration(300);
        logoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        logoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        logoAnimator.setInterpolator(new AccelerateInterpolator());
        logoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                LogUtils.log(logoIndex + " // trans ani onAnimationRepeat" + logoAnimator.getAnimatedValue());
                // switch to the next bank icon each time the bounce reaches its lower end
                if ((float)logoAnimator.getAnimatedValue() > 0) {
                    // Each key must name a drawable resource in the app package, and the key list
                    // must be non-empty, because icons.get(logoIndex) is called on every lower-end
                    // repeat.
                    Drawable drawable = ContextCompat.getDrawable(activity, activity.getResources().getIdentifier(icons.get(logoIndex), "drawable", activity.getPackageName()));
                    ((ImageView)logoAnimator.getTarget()).setImageDrawable(drawable);
                    // Wraps the shared index; with three keys it runs 0, 1, 2, 0, 1, and so on.
                    if (logoIndex == icons.size() -1) {
                        logoIndex = 0;
                    } else {
                        logoIndex++;
                    }
                }
            }
        });

		final View logoShadowView = layout.findViewById(R.id.logoShadowView);
		// Pulses the shadow's opacity with the same 300 ms reversing period as the bounce, so it
		// keeps in step with the logo.
		final ObjectAnimator logoShadowAnim =  ObjectAnimator.ofFloat(logoShadowView, "alpha", 0.5f, 1.0f);
		logoShadowAnim.setDuration(300);
		logoShadowAnim.setRepeatCount(ObjectAnimator.INFINITE);
		logoShadowAnim.setRepeatMode(ObjectAnimator.REVERSE);

		// The starting width is read from the layout params, so the layout must give the shadow a
		// fixed pixel width; MATCH_PARENT or WRAP_CONTENT would start the animation from a
		// negative constant.
		int originValue = layout.findViewById(R.id.logoShadowView).getLayoutParams().width;
		ValueAnimator valueAnimator = ValueAnimator.ofInt(originValue, 80);
		valueAnimator.setDuration(300);
		valueAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		valueAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		// Writing the width into the params alone does not resize the view; requestLayout on each
		// frame makes it re-measure so the shadow visibly narrows and widens.
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				logoShadowView.getLayoutParams().width = value;
				logoShadowView.requestLayout();
			}
		});

		final AnimatorSet animatorSet = new AnimatorSet();
		// play().with() starts all three animators together, and their equal durations keep
		// bounce, alpha and width in phase.
		animatorSet.play(logoAnimator).with(valueAnimator).with(logoShadowAnim);
		animatorSet.start();
		// The set is started before show(), so the first attach finds it already running and does
		// not restart it.
		layout.addOnAttachStateChangeListener(createAnimatorLifecycleListener(animatorSet));

		dialog.show();

		return dialog;
	}

    /**
     * Uses the same layout and logo animation as the text loading dialog but fills in fixed
     * failure strings; the retry view is made visible and wired only when a listener is given.
     */
    public static Dialog showLoadFailDialog(Activity activity, View.OnClickListener listener, View.OnClickListener cancelListener) {
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_b1s_text_loading_progress, null);
		((TextView)layout.findViewById(R.id.title)).setText(activity.getString(R.string.b1s_progress_userdata_load_fail_title));
		((TextView)layout.findViewById(R.id.message)).setText(activity.getString(R.string.b1s_progress_userdata_load_fail_detail));
		if (listener != null) {
			layout.findViewById(R.id.retry).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.retry).setOnClickListener(listener);
		}
		if (cancelListener != null) {
			layout.findViewById(R.id.cancel).setOnClickListener(cancelListener);
		}
		Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final ImageView icon = (ImageView) layout.findViewById(R.id.progress_b1s_icon);
        icon.setBackgroundResource(R.drawable.setting_bank_citi);
		final ArrayList<String> icons = BankInfo.getSettingKeys();


        // The same bounce-and-swap animation as in showTextLoadingDialog, advancing the same
        // shared logoIndex.
        final ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(icon, "translationY", -90F, 90F);
        logoAnimator.setDuration(300);
        logoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        logoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        logoAnimator.setInterpolator(new AccelerateInterpolator());
        logoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                LogUtils.log(logoIndex + " // trans ani onAnimationRepeat" + logoAnimator.getAnimatedValue());
                // switch to the next bank icon each time the bounce reaches its lower end
                if ((float)logoAnimator.getAnimatedValue() > 0) {
                    Drawable drawable = ContextCompat.getDrawable(activity, activity.getResources().getIdentifier(icons.get(logoIndex), "drawable", activity.getPackageName()));
                    ((ImageView)logoAnimator.getTarget()).setImageDrawable(drawable);
                    if (logoIndex == icons.size() -1) {
                        logoIndex = 0;
                    } else {
                        logoIndex++;
                    }
                }
            }
        });

		// The shadow pulse and width animation match showTextLoadingDialog, with the same 80-pixel
		// target and fixed-width requirement.
		final View logoShadowView = layout.findViewById(R.id.logoShadowView);
		final ObjectAnimator logoShadowAnim =  ObjectAnimator.ofFloat(logoShadowView, "alpha", 0.5f, 1.0f);
		logoShadowAnim.setDuration(300);
		logoShadowAnim.setRepeatCount(ObjectAnimator.INFINITE);
		logoShadowAnim.setRepeatMode(ObjectAnimator.REVERSE);

		int originValue = layout.findViewById(R.id.logoShadowView).getLayoutParams().width;
		ValueAnimator valueAnimator = ValueAnimator.ofInt(originValue, 80);
		valueAnimator.setDuration(300);
		valueAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		valueAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int)animation.getAnimatedValue();
				logoShadowView.getLayoutParams().width = value;
				logoShadowView.requestLayout();
			}
		});

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(logoAnimator).with(valueAnimator).with(logoShadowAnim);
		animatorSet.start();
		layout.addOnAttachStateChangeListener(createAnimatorLifecycleListener(animatorSet));

		dialog.show();

		return dialog;
	}


    /**
     * Cancels the animation when the dialog's content leaves the window, and starts it again
     * if the content is shown once more.
     */
    private static View.OnAttachStateChangeListener createAnimatorLifecycleListener(final AnimatorSet animatorSet) {
        // The isStarted check skips the first attach, since the set was already started; after a
        // detach has cancelled it, a later attach finds it stopped and starts it again.
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!animatorSet.isStarted()) {
                    animatorSet.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animatorSet.cancel();
            }
        };
    }

    /**
     * Fallback for any button given no listener: it just dismisses the dialog that was passed in.
     */
    static private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * A null title hides the title view, a null button label keeps the layout's text, and a null
     * listener makes the button only dismiss; a non-null listener receives (dialog, 0) and must
     * dismiss the dialog itself if needed.
     */
    public static Dialog showOneButtonDialog(final Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        final View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_one_btn, null);
        dialog.setContentView(contentView);
        if (title != null){
            ((CTextView) contentView.findViewById(R.id.dialog_title)).setVisibility(View.VISIBLE);
            ((CTextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        } else {
            ((CTextView) contentView.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        }
        if (message != null) {
            ((CTextView) contentView.findViewById(R.id.dialog_text)).setText(message);
            ((CTextView) contentView.findViewById(R.id.dialog_text)).post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = ((CTextView) contentView.findViewById(R.id.dialog_text)).getLineCount();
                    if (lineCount > 5) {
                        dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_width),
                                context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_height) +
                                        (lineCount > 5  ? (lineCount - 5) * context.getResources().getDimensionPixelSize(R.dimen.text_size_23) :0));
                    }
                }
            });
        }
        if (button != null) {
            ((CButton) contentView.findViewById(R.id.dialog_btn)).setText(button);
        }
        contentView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, 0);
                } else {
                    dismissListener.onClick(dialog, 0);
                }
            }
        });
        dialog.show();
        // show() must come before setLayout for the size to apply to the window; the posted
        // runnable runs later on the UI thread, so for long messages its taller size replaces this
        // one.
        dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_width),
                context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_height));
        return dialog;
    }

    /**
     * The right-side label and listener come before the left-side ones in the parameter list; null
     * labels and listeners behave as in showOneButtonDialog.
     */
    public static Dialog showTwoButtonDialog(final Context context, String title, String message, String right, String left, DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener leftListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        final View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_two_btn, null);
        dialog.setContentView(contentView);
        if (title != null){
			((CTextView) contentView.findViewById(R.id.dialog_title)).setVisibility(View.VISIBLE);
            ((CTextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        } else {
            ((CTextView) contentView.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        }
        if (message != null) {
            ((CTextView) contentView.findViewById(R.id.dialog_text)).setText(message);
            ((CTextView) contentView.findViewById(R.id.dialog_text)).post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = ((CTextView) contentView.findViewById(R.id.dialog_text)).getLineCount();
                    if (lineCount > 5) {
                        dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_width),
                                context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_height) +
                                (lineCount > 5  ? (lineCount - 5) * context.getResources().getDimensionPixelSize(R.dimen.text_size_23) :0));
                    }
                }
            });
        }

        Button leftBtn = (CButton) contentView.findViewById(R.id.dialog_left_btn);
        Button rightBtn = (CButton) contentView.findViewById(R.id.dialog_right_btn);
        if (left != null) {
            leftBtn.setText(left);
        }
        if (right != null) {
            rightBtn.setText(right);
            // A right label longer than two characters sets both buttons' weight to 0.5 so they
            // share the row evenly; shorter labels keep the weights from the layout.
            if (right.length() > 2) {
                LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftBtn.getLayoutParams();
                leftParams.weight = .5f;
                leftBtn.setLayoutParams(leftParams);
                LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
                rightParams.weight = .5f;
                rightBtn.setLayoutParams(rightParams);
            }
        }
        // Both buttons pass which = 0, so a caller can tell them apart only by giving each button
        // its own listener.
        contentView.findViewById(R.id.dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(dialog, 0);
                } else {
                    dismissListener.onClick(dialog, 0);
                }
            }
        });
        contentView.findViewById(R.id.dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(dialog, 0);
                } else {
                    dismissListener.onClick(dialog, 0);
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_width), context.getResources().getDimensionPixelSize(R.dimen.b1s_dialog_height));
        // Clears the window background so only the layout's own shape shows, which
        // showOneButtonDialog does not do.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

}
