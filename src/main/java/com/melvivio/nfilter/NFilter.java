package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * nFilter 보안 키패드를 띄우는 공개 API.
 * 키패드 설정을 보관하고, 키패드 종류에 따라 숫자(NFilterNum) 또는 문자(NFilterChar) 키패드 화면을 연다.
 */
public class NFilter {
	/** 숫자 키패드 종류 (KeyLabelsAlt 가 보내는 값) */
	private static final long KEYPAD_TYPE_NUM = -2516352365369848050L;

	/** 키패드 화면이 열려 있는 NFilter */
	private static NFilter current = null;

	private Context context;
	private String publicKey = null;
	private boolean noPadding = false;
	private boolean plainDataEnable = false;
	private boolean useLastSpaceMarking = false;
	private boolean okCancelChange = false;
	private String desc = "";
	private int maxLength = 64;
	private int numKeyPadButtonHeight = 0;
	private boolean keypadShown = false;
	private View targetView = null;
	private int requestCode = 0;

	public NFilter(Context context) {
		this.context = context;
	}

	public static Context getActivity(NFilter filter) {
		return filter.context;
	}

	public static Context getHostContext(NFilter filter) {
		return filter.context;
	}

	public static boolean isFocusIgnored(NFilter filter) {
		return filter.keypadShown;
	}

	public static void setFocusIgnored(NFilter filter, boolean shown) {
		filter.keypadShown = shown;
	}

	public static void setKeypadShown(NFilter filter, boolean shown) {
		filter.keypadShown = shown;
	}

	public static void setPending(NFilter filter, boolean shown) {
		filter.keypadShown = shown;
	}

	/** 입력 필드에 키패드를 연다 (포커스/클릭 리스너에서 호출). */
	public static void showKeypad(NFilter filter, View view, long keyPadType, String label, String index,
			String text, String hint, int dummy, boolean focus, boolean clear, int step, int flags) {
		filter.onNFilter(view, keyPadType, filter.requestCode);
	}

	/** 키패드 화면이 닫힐 때 호출된다. */
	public static void clear() {
		current = null;
	}

	public static void release() {
		clear();
	}

	public static void onKeypadFinished() {
		clear();
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setNoPadding(boolean noPadding) {
		this.noPadding = noPadding;
	}

	public void setPlainDataEnable(boolean plainDataEnable) {
		this.plainDataEnable = plainDataEnable;
	}

	public void setUseLastSpaceMarking(boolean useLastSpaceMarking) {
		this.useLastSpaceMarking = useLastSpaceMarking;
	}

	public void setOkCancelChange(boolean okCancelChange) {
		this.okCancelChange = okCancelChange;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setNumKeyPadButtonHeight(int height) {
		this.numKeyPadButtonHeight = height;
	}

	/**
	 * 키패드를 연다. 결과는 requestCode 로 호출한 Activity 의 onActivityResult 로 돌아온다.
	 */
	public void onNFilter(View view, long keyPadType, int requestCode) {
		this.targetView = view;
		this.requestCode = requestCode;
		Class<?> screen = keyPadType == KEYPAD_TYPE_NUM ? NFilterNum.class : NFilterChar.class;
		Intent intent = new Intent(context, screen);
		current = this;
		keypadShown = true;
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** 열린 키패드를 닫는다 (visibility: 키패드가 받을 View 표시 상태, 예: View.GONE). */
	public void nFilterClose(int visibility) {
		finish();
	}

	/** 입력 대상과 열린 키패드 상태를 지운다. */
	public void nFilterClear() {
		targetView = null;
		keypadShown = false;
		if (current == this) {
			clear();
		}
	}

	/** 이 NFilter 가 연 키패드 화면을 닫는다. */
	public void finish() {
		if (current == this && context instanceof Activity) {
			((Activity) context).finishActivity(requestCode);
		}
		nFilterClear();
	}
}
