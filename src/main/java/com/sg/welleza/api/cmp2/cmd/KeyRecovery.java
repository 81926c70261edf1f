package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.CertRepMessageParser;
import com.sg.welleza.api.cmp2.impl.KeyRecRepContentParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * Runs a key recovery exchange (krr/krp) and confirms it. The recovered sign and KM certificates
 * and the CA certificates are left in the fields.
 */
public class KeyRecovery extends ListenerSupport implements CMPCommand, PKIMessageType {
	private UserInfo userInfo;
	private CMPConnection connection;
	private SGCertificate signCert;
	private SGCertificate kmCert;
	private byte[] caPubs;
	private SGCertificate issuerCert;
	private int keyGenPosition = 0;
	private boolean keyBackup = false;
	public static final int FROM_USER = 0;
    public static final int FROM_CA = 1;
	/**
	 * Constructor
	 *
	 * @param userinfo
	 *            User data respectively. (Name, certificate / private key pair
	 *            ... etc.)
	 */
	public KeyRecovery(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	/**
	 * Run.
	 */
	@Override
	public void execute() throws CMPException {
		if(connection == null)
			throw new IllegalStateException("Connection is not set");

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// keyGenPosition and keyBackup go to the builder as strings, e.g. 0 becomes "0" and
			// false becomes "false".
			map.put("keyGenPosition", "" + keyGenPosition);
			map.put("keyBackup", Boolean.toString(keyBackup));
			map.put("issuerCert", issuerCert);
			// 9 = key recovery request (krr), answered by 10 = key recovery response (krp)
			PKIMessage reqMsg = RequestBuilder.getInstance(9, userInfo).getRequest(map);
			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			// The issuer certificate is handed to the parser before parse() and verify().
			parser.setIssuerCert(issuerCert);
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();
			if(parser.getBody().getTagNo() != 10)
				throw new IllegalStateException("Invalid Response TagNo="+parser.getBody().getTagNo());

			// Both the sign and the KM key pairs must be set. A null pair fails here with
			// NullPointerException.
			CertRepMessageParser keyRecRep = new KeyRecRepContentParser(userInfo.getSignKeyPair().getPrivate(), userInfo.getKmKeyPair().getPrivate());
			keyRecRep.parse(parser.getBody().getBody());
			// This second verify runs after the body is parsed; the first already came before the
			// tag check.
			parser.verify();
			caPubs = keyRecRep.getCaPubs();
			// The response must hold at least two certificates: index 0 is taken as the sign
			// certificate and index 1 as the KM certificate. Fewer throws
			// IndexOutOfBoundsException.
			signCert = SGCertificateFactory.getInstance().generateCertificate((byte[])keyRecRep.getCertificates().get(0));
			kmCert = SGCertificateFactory.getInstance().generateCertificate((byte[])keyRecRep.getCertificates().get(1));

			System.out.println(signCert.getSubjectDN());
			System.out.println(kmCert.getSubjectDN());

			HashMap<String ,Object> resultMap = new HashMap<String, Object>();
			resultMap.put("signCert", signCert);
			resultMap.put("kmCert", kmCert);
			resultMap.put("caPubs", caPubs);
			// Listeners are notified before the confirmation, so a later confirmation failure does
			// not undo the notification.
			eventOnSuccess(resultMap);

			Confirm confirm = new Confirm(userInfo);
			confirm.setConnection(connection);
			// The nonces are swapped so that the confirmation answers the krp.
			confirm.setSenderNonce(parser.getHeader().getRecipNonce().getOctets());
			confirm.setRecipNonce(parser.getHeader().getSenderNonce().getOctets());
			// The confirmation is protected with the session key from the response.
			confirm.setSessionKey(keyRecRep.getSessionKey());
			confirm.execute();
		} catch(IOException ex) {
			throw new CMPException(ex);
		}  catch(SGCryptoException ex) {
			throw new CMPException(ex);
		} catch(SGException ex) {
			throw new CMPException(ex);
		}

	}

	/**
	 * Returns the CA certificates.
	 */
	public byte[] getCaPubs() {
		return caPubs;
	}

	/**
	 * Returns the key management certificate.
	 */
	public SGCertificate getKmCert() {
		return kmCert;
	}

	/**
	 * Returns the certificate.
	 *
	 * @return Certificate.
	 */
	public SGCertificate getSignCert() {
		return signCert;
	}

	/**
	 * Update of the communication object.
	 * @param connection CMP communication object.
	 */
	public void setConnection(CMPConnection connection) {
        this.connection = connection;
	}

	/**
	 * Update the certificate of CA that will sign.
	 *
	 * @param issuerCert
	 *            CA certificate.
	 */
	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	/**
	 * Sets whether the key is to be backed up.
	 *
	 * @param keyBackup whether the key is to be backed up
	 */
	public void setKeyBackup(boolean keyBackup) {
		this.keyBackup = keyBackup;
	}

	/**
	 * To set the position of the key generation.
	 * @param keyGenPosition Position
	 */
	public void setKeyGenPosition(int keyGenPosition) {
		this.keyGenPosition = keyGenPosition;
	}

	/**
	 * Setting of user information.
	 * @param userInfo User information.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
