package com.priralio.fido.util;

import com.priralio.fido.api.BaseFido;
import com.priralio.fido.api.Fido;

public final class Logs {

	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void vocLog(String tag, String message) {
		// Forwards to the configured VOC logger, swallowing any Exception or Error, including
		// missing setup, so this call never throws.
		try {
			BaseFido.IFidoVocLog fidoVocLog = Fido.getInstance().getFidoSetting().getFidoVocLog();
			if (fidoVocLog != null) {
				fidoVocLog.vocLog(tag, message);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}


	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void v(String tag, String message) {
	}

	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void d(String tag, String message) {
	}

	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void e(String tag, String message) {
	}

	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void i(String tag, String message) {
	}

	/**
	 * @param tag log tag
	 * @param message 메싞지.
	 */
	public static void w(String tag, String message) {
	}
}
