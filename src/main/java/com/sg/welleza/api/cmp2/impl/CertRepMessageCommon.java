/*
 * Turns a CMP PKIStatusInfo into either a silent return or an IllegalStateException. The message
 * names the status through statusName and appends the status strings.
 */
package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;

public class CertRepMessageCommon
{
	String statusName(int value) {
		switch (value) {
		case 0:
			return "granted";
		case 1:
			return "grantedWithMods";
		case 2:
			return "rejection";
		case 3:
			return "waiting";
		case 4:
			return "revocationWaring";
		case 5:
			return "revocationNotification";
		case 6:
			return "keyUpdateWarning";
		}
		// A code outside 0 to 6 makes throwIfRejected fail here with IllegalArgumentException
		// instead of IllegalStateException.
		throw new IllegalArgumentException("Invalid PKIStatus Data: " + value);
	}

	/**
	 * Only 0 and grantedWithMods (1) pass. Even waiting (3) throws, with a message such as
	 * "waiting: text\r\n".
	 */
	void throwIfRejected(PKIStatusInfo statInfo) {
		int iStat = statInfo.getStatus().intValue();
		
		// 0 = granted, 1 = grantedWithMods
		if (iStat == 0 || iStat == 1)
			return;

		StringBuffer sb = new StringBuffer();
		// For example, status 2 with no statusString gives the message "rejection: ".
		sb.append(statusName(iStat) + ": ");
		{
			PKIFreeText ft = statInfo.getStatusString();
			if (ft != null) {
				StringBuffer ssb = new StringBuffer();
				for (int i = 0; i < ft.size(); i++) {
					// Null entries are skipped, and each string is followed by "\r\n".
					if (ft.getStringAt(i) != null)
						ssb.append(ft.getStringAt(i).getString() + "\r\n");
				}
				sb.append(ssb.toString());
			}
		}
		throw new IllegalStateException(sb.toString());
	}
}
