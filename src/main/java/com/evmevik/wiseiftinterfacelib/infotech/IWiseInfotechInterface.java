package com.evmevik.wiseiftinterfacelib.infotech;

import android.content.Context;

public interface IWiseInfotechInterface {

	/**
	 * getCertList
	 * 기기에 설치된 인증서 리스트를 반환한다.
	 * @param context
	 * @return
	 */
	public String requestCertList(Context context);

	/**
	 * getCertList
	 * 기기에 설치된 인증서 리스트를 반환한다
	 * @param context
	 * @param outType 원하는 데이터 형식
	 * @return
	 */
	public String requestCertList(Context context, String outType);

	/**
	 * checkCert
	 * 인증서 암호를 검증한다.
	 * @param context
	 * @param certName pfx 인증서 명
	 * @param outType 결과를 받고자 하는 데이터의 형태
	 * @param randNum 검증번호
	 * @return
	 */
	public String requestCheckCert(Context context, String certName, String outType, String randNum);

	/**
	 * checkPassword
	 * 입력받은 인증서 암호를 검증한다
	 * @param context
	 * @param certName	pfx 인증서 명
	 * @param keyBoard	키보드 구분 (S:화면 키보드 , X:보안 키패드, C:카메라)
	 * @param password	키보드로 입력받은 비밀번호
	 * @return	비밀번호 일치 여부
	 */
	public boolean requestCertCheckPassword(Context context, String certName, String keyBoard, String password);

	/**
	 *
	 * @param fileName 로컬 인증서 파일 이름
	 * @param password 로컬 인증서 비밀번호
	 * @return 복호화 결과에서 마지막 '}'까지의 문자열
	 */
	public String requestDecryptLocalCertFile(Context context, String fileName, String password);

	/**
	 * 계좌정보를 요청합니다.
	 * @param context
	 * @param randNum 검증번호
	 * @return
	 */
	public String requestBankAccount(Context context, String randNum);

	/**
	 * 상세계좌정보를 요청합니다.
	 * @param context
	 * @param randNum 검증번호
	 * @return 요청 및 서버답신 성공 시에 상세계좌정보 JSON 정보 , 실패시에 에러정보 JSON 정보
	 */
	public String requestDetailBankAccount(Context context, String randNum);

	/**
	 * release를 위한 method 객체 생성시 사용 완료 후 호출
	 */
	public void clear();

}
