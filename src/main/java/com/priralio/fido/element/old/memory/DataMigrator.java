/*
 * Static helpers that rewrite stored authenticator data between preference layouts. migrateStates
 * reads the USIM and memory usable-state flags, using defaults of true and false when a key is
 * absent, and writes them back so that both keys then exist explicitly. migrateToV3 needs API 23
 * and copies the app ID, PIN, key ID and registration and sign counters from the old store into
 * MemorySharedPreferenceV2. migrateNone deliberately does nothing.
 */
package com.priralio.fido.element.old.memory;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.util.Logs;

/**
 * Migration Data for Old Memory Authenticator
 */
class DataMigrator {
	private static final String TAG = "DataMigrator";

	/**
	 * 가용성 상태값을 다시 저장
	 *
	 * @param sharedPreference 기존 Preference
	 */
	static void migrateStates(OldMemorySharedPreference sharedPreference) {
		// On a store with neither key, this persists usim_state=true and memory_state=false.
		boolean isUSIM = sharedPreference.getBooleanPref(MemorySharedPrefConst.USIM_STATE, true);
		boolean isMemory = sharedPreference.getBooleanPref(MemorySharedPrefConst.MEMORY_STATE, false);

		Logs.d(TAG, "isUSIM : " + isUSIM);
		Logs.d(TAG, "isMemory : " + isMemory);

		sharedPreference.putBooleanPref(MemorySharedPrefConst.USIM_STATE, isUSIM);
		sharedPreference.putBooleanPref(MemorySharedPrefConst.MEMORY_STATE, isMemory);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	static void migrateToV3(OldMemorySharedPreference oldSP, MemorySharedPreferenceV2 newSP) {
		// Only the PIN and fingerprint indexes are copied; data stored under any other index stays
		// in the old store.
		int[] sourceArray = new int[] {AuthenticatorType.PIN.getAuthenticatorIndex(), AuthenticatorType.FINGERPRINT.getAuthenticatorIndex()};

        for (int authenticatorIndex: sourceArray) {
            Logs.d(TAG, "updateV3 authenticatorIndex : " + authenticatorIndex);

            String appId = oldSP.getAppID(authenticatorIndex);
            byte[] pin = oldSP.getPIN(authenticatorIndex);
            byte[] keyId = oldSP.getKeyId(authenticatorIndex);
            int regCount = oldSP.getRegCount(authenticatorIndex);
            int signCount = oldSP.getSignCount(authenticatorIndex);

            // Each value is written to the new store under the same index, exactly as the old
            // store returned it.
            newSP.setAppID(authenticatorIndex, appId);
            newSP.setPIN(authenticatorIndex, pin);
            newSP.setKeyId(authenticatorIndex, keyId);
            newSP.setRegCount(authenticatorIndex, regCount);
            newSP.setSignCount(authenticatorIndex, signCount);
        }
    }

    /**
	 * 별도의 마이그레이션 작업 없음
	 *
	 * @param sharedPreference 기존 Preference
	 */
	static void migrateNone(OldMemorySharedPreference sharedPreference) {
	}
}
