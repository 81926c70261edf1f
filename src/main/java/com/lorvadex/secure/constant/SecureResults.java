/*
 * Holds integer result codes in which non-negative values mean success and negative values mean
 * failure. It also pairs a single code with a message in an instance. GetErrorMsg is a static
 * lookup that turns some codes into fixed English text. IsSuccess applies the sign rule to an
 * instance's code, and GetDetailedMessage combines the message with the code.
 */
package com.lorvadex.secure.constant;

public class SecureResults {
	// Return code defined for Success
	public static final int WAIT_CALLBACK = 1;
	public static final int SUCCESS = 0;
	public static final int SUCCESS_WRONG_HASH = 5;
	public static final int SUCCESS_MATCH_QNA = 8;
	
	// Return code defined for Error
	public static final int FAILED_GENERAL = -268435437;
	public static final int FAILED_EXCEPTION = -268435438;
	public static final int FAILED_CONNECTION = -268435440;
	public static final int FAILED_SELECT = -268435439;
	public static final int FAILED_DOWNLOAD_APPHASH = -268435452;
	public static final int FAILED_MATCH_APPHASH = -268435451;
	public static final int FAILED_NOT_SUPPORT_FUNCTION = -268435450;
	public static final int FAILED_NOT_SUPPORT_MEDIA = -268435445;
	public static final int FAILED_WRONG_PARAM = -268435449;
	public static final int FAILED_INITIALIZE = -268435454;
	public static final int FAILED_NOK = -268435447;
	public static final int FAILED_MATCH_QNA = -268435448;
	public static final int FAILED_QNA_NOK = -268435446;
	public static final int FAILED_UNKNOWN = -268435455;
	public static final int FAILED_ROOTING_DETECTIVE = -268435453; //Rooted Terminal.
	public static final int FAILED_REQUIRED_PASSWORD = -1048572;
	public static final int FAILED_NOT_SETPASSWORD = -1048574;
	public static final int FAILED_NOT_INITIALIZE_MEDIA = -1048573;
	public static final int FAILED_ROOTPA_CONNECT = -16777215;		//Android is not able to access Root PA.
	public static final int FAILED_ROOTPA_CONNECT_SE = -16777214;	//Root PA is not able to access SE.
	public static final int FAILED_NO_ROOTPA = -16777213;			//Root PA is not installed.
	public static final int FAILED_NOT_INSTALLED = -1048575;
	public static final int FAILED_NEED_SEIO_AGENT = -65535;
	public static final int FAILED_NEED_TSM_PROXY = -65534;
	public static final int FAILED_NEED_MOCA_TSM = -65533;
	
	/**
	 * Plain string markers, kept separate from the numeric codes above.
	 */
	public static final String CONNECTION_FAILED = "ConnectionFailed";
	public static final String CARD_NO_RESPONSE = "CARD_NO_RESPONSE";
	
	/**
	 * Both defaults are overwritten by the only constructor.
	 */
	private int m_nErrorNo = 0;
	private String m_szErrorMessage = "";
	
	/**
	 * Private, so instances can only be created inside this class.
	 */
	private SecureResults(int nErrorNo, String szErrorMessage) {
		m_nErrorNo = nErrorNo;
		m_szErrorMessage = szErrorMessage;
	}
	
	/**
	 * For example, a message "Timeout" with code -268435440 gives "Timeout(-268435440)"; with an
	 * empty message the result is just "(-268435440)".
	 */
	public String GetDetailedMessage() {
		String szMessage = toString() + "(" + GetErrorNo() + ")";
		
		return szMessage;
	}
	
	public int GetErrorNo() {
		return m_nErrorNo;
	}
	
	/**
	 * The case labels are the literal values of some of the constants above, for example
	 * -268435455 is FAILED_UNKNOWN. Codes without a case, such as FAILED_GENERAL (-268435437), get
	 * an empty string.
	 */
	public static String GetErrorMsg(int errorNo) {
		String message = "";
				
		switch(errorNo) {
		case 0:
			message = "SUCCESS";
			break;
		case 1:
			message = "Wait Callback Response";
			break;
		case -268435455:
			message = "Unknown Error";
			break;
		case -16777215:
			message = "Not Accessible Root PA";
			break;
		case -16777214:
			message = "Root PA is not able to connect SE";
			break;
		case -16777213:
			message = "Root PA is not Exist";
			break;
		case -268435450:
			message = "Not Support this function in This Instance";
			break;
		case -268435449:
			message = "Wrong parameter value";
			break;
		case -268435452:
			message = "Failed download App Hash";
			break;
		case -268435453:
			message = "Detected Rooting";
			break;
		case -268435454:
			message = "Failed Initialized";
			break;
		case -268435451:
			message = "Failed match App Hash";
			break;
		}		
		
		return message;
	}
	
	/**
	 * Zero and all positive codes count as success, so WAIT_CALLBACK (1) and SUCCESS_WRONG_HASH
	 * (5) both return true.
	 */
	public boolean IsSuccess() {
		return (GetErrorNo() >= 0);
	}

	/**
	 * Returns only the message, without the code, which GetDetailedMessage appends itself.
	 */
	@Override
	public String toString() {
		return m_szErrorMessage;
	}
}
