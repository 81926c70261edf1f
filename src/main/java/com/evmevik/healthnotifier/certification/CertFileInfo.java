/*
 * Builds a record of one certificate from an XDetailData row plus its file paths and policy ID.
 * Column 0 equal to "2" sets the expiry flag, column 2 is the subject DN, and column 4 is the end
 * date, converted from the yyyy-MM-dd pattern to yyyy.MM.dd. The display name is cut out of the
 * subject DN.
 */
package com.evmevik.healthnotifier.certification;

import com.evmevik.healthnotifier.util.DateUtility;
import com.nortevia.xecure.util.XDetailData;

/*
* 인증서 파일 정보
*/
public class CertFileInfo {
	private String certName;
	private String certPath;
	private String keyPath;
	private String notAfter;
	private String subjectDN;
    private String oidName;
	private boolean isExpireCert = false;
	
	public CertFileInfo(XDetailData certInfo, String signCertPath, String signKeyPath, String poolId) {
		certPath = signCertPath;
		keyPath = signKeyPath;
        subjectDN = certInfo.getValue(2);
        oidName = poolId;

		isExpireCert = certInfo.getValue(0).equals("2");
		notAfter = certInfo.getValue(4);
        notAfter = DateUtility.format("yyyy.MM.dd", DateUtility.parse("yyyy-MM-dd", notAfter));
		// Skips the first three characters (the "cn=" prefix) and stops before ",ou". For example
		// "cn=abc,ou=x,o=y" gives "abc". A DN without ",ou" makes indexOf return -1, and substring
		// then throws.
		certName = subjectDN.substring(3, subjectDN.indexOf(",ou"));
	}
	
	public String getCertName() {
		return certName;
	}
	public String getCertPath() {
		return certPath;
	}
	public String getKeyPath() {
		return keyPath;
	}
	public String getNotAfter() {
		return notAfter;
	}
    public String getOidName() {
        return oidName;
    }
	public String getSubjectDN() {
		return subjectDN;
	}
	public boolean isExpireCert() {
		return isExpireCert;
	}
}
