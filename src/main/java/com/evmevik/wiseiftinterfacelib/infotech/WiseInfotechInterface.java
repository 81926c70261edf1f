/*
 * Implements the certificate and account requests by delegating to engines from
 * com.obvatra.IFTCrypto. Certificate queries and password checks build a fresh iftCoreEnV2 per
 * call and return its result directly. Local file decryption uses InfoTecCore instead. The two
 * account requests register their engine in a SparseArray under a key from an increasing counter,
 * so the engine stays referenced until its completion callback stops and removes it. clear stops
 * any engines still registered.
 */
package com.evmevik.wiseiftinterfacelib.infotech;

import android.content.Context;
import android.util.SparseArray;

import com.obvatra.IFTCrypto.InfoTecCore;
import com.obvatra.IFTCrypto.InfoTecCoreCompelete;
import com.obvatra.IFTCrypto.iftCoreEnV2;

public class WiseInfotechInterface implements IWiseInfotechInterface{

	/**
	 * 라이브러리 내부 사용 태그
	 */
	public final static String TAG = "InfotechInterface";

	/**
	 * Key counter. getEnArrKey pre-increments it, so the first key is 1, then 2, and so on for
	 * this instance.
	 */
	private int index = 0;
	/**
	 * Created lazily by addEnArr and set back to null by clear, so every reader checks for null
	 * first.
	 */
	private SparseArray<iftCoreEnV2> list;

	private void addEnArr(int key, iftCoreEnV2 engine){
		if(list == null)
		{
			list = new SparseArray<iftCoreEnV2>();
		}
		list.append(key, engine);
	}

	private int getEnArrKey() {
		return ++index;
	}

	/**
	 * Stops the engine before removing it. An unknown key or an absent array does nothing, so a
	 * second removal of the same key has no effect.
	 */
	private void removeEnArr(int key){
		if(list == null){
			return;
		}

		iftCoreEnV2 engine = list.get(key);
		if(engine != null){
			engine.stopEngine();
			list.remove(key);
		}
	}

	@Override
	public void clear() {
		new StringBuilder().append("clear ///// count = ").append(list != null ? list.size() : 0);

		if(list != null)
		{
			// Every registered engine is stopped before the array is emptied; the next account
			// request rebuilds it.
			for (int i=0;i<list.size();i++){
				list.valueAt(i).stopEngine();
			}
			list.clear();
			list = null;
		}
	}

	/**
	 * getCertList
	 * 기기에 설치된 인증서 리스트를 반환한다.
	 */
	@Override
	public String requestCertList(Context context) {
		return new iftCoreEnV2(context).getCertList();
	}

	/**
	 * getCertList
	 * 기기에 설치된 인증서 리스트를 반환한다
	 * @param context
	 * @param outType 원하는 데이터 형식
	 * @return
	 */
	@Override
	public String requestCertList(Context context, String outType) {
		iftCoreEnV2 newIFT = new iftCoreEnV2(context);
		// A null or empty outType falls back to the no-argument getCertList.
		return ((outType == null || outType.isEmpty()) ? newIFT.getCertList() : newIFT.getCertList(outType));

	}


	/**
	 * checkCert
	 * 인증서 암호를 검증한다.
	 */
	@Override
	public String requestCheckCert(Context context, String certName, String outType, String randNum) {
		iftCoreEnV2 newIFT = new iftCoreEnV2(context);
		return  newIFT.checkCert(certName, outType, randNum);
	}

	/**
	 * checkPassword
	 * 입력받은 인증서 암호를 검증한다
	 */
	@Override
	public boolean requestCertCheckPassword(Context context, String certName, String keyBoard, String password) {
		iftCoreEnV2 newIFT = new iftCoreEnV2(context);
		return newIFT.checkPassword(certName, keyBoard, password);
	}

	/**
	 * 로컬인증서 복호화 기능을 요청합니다.
	 */
	@Override
	public String requestDecryptLocalCertFile(Context context, String fileName, String password) {
		InfoTecCore infoTecCore = new InfoTecCore(context);
		String result = infoTecCore.decryptEx(fileName,password);
		// Keeps the text up to and including the last closing brace. For "{a}xy" lastIndex is 3,
		// giving "{a}"; with no brace it is 0, giving an empty string.
		int lastIndex = result.lastIndexOf("}") + 1;
		return result.substring(0, lastIndex);
	}

	/**
	 * 계좌정보를 요청합니다.
	 */
	@Override
	public String requestBankAccount(Context context, String randNum) {
		new StringBuilder().append("1 ///// count = ").append(list != null ? list.size() : 0);
		// The key is taken before the engine exists so the callback can capture it and remove
		// exactly this engine.
		int key = getEnArrKey();
		iftCoreEnV2 engine = new iftCoreEnV2(context,new InfoTecCoreCompelete() {
			@Override
			public void onRequestComplete(boolean result, String msg) {
				new StringBuilder().append("2 ///// count = ").append(list != null ? list.size() : 0);
				removeEnArr(key);
				new StringBuilder().append("3 ///// count = ").append(list != null ? list.size() : 0);
			}

			@Override
			public void onRequestProgress(int percent, String msg) {
			}
		});
		new StringBuilder().append("4 ///// count = ").append(list != null ? list.size() : 0);
		// The engine is registered before startEngine so its completion callback can find the
		// entry.
		addEnArr(key, engine);
		new StringBuilder().append("5 ///// count = ").append(list != null ? list.size() : 0);
		return engine.startEngine(randNum);
	}

	/**
	 * 상세계좌정보를 요청합니다.
	 */
	@Override
	public String requestDetailBankAccount(Context context, String randNum) {
		int key = getEnArrKey();
		iftCoreEnV2 engine = new iftCoreEnV2(context,new InfoTecCoreCompelete() {
			@Override
			public void onRequestComplete(boolean result,String msg) {
				removeEnArr(key);
			}

			@Override
			public void onRequestProgress(int percent , String msg) {

			}
		});
		addEnArr(key,engine);
		return engine.startEngine(randNum);
	}
}
