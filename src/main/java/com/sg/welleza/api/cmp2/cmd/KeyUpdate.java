/*
 * Runs a CMP key update. A kur request carrying the key generation position, key backup flag and
 * issuer certificate is sent, and a kup response (tag 8) is expected. The response body is parsed
 * with the user's signing private key and, when the user has one, the key management private key.
 * The first returned certificate becomes signCert and a second, if present, becomes kmCert.
 * Listeners get a map of the results, and then a Confirm is sent that carries the user's signing
 * private key instead of a session key.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.CertRepMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.io.IOException;
import java.util.HashMap;

public class KeyUpdate extends ListenerSupport implements CMPCommand,
		PKIMessageType {
	private UserInfo userInfo;
	private CMPConnection connection;
	private SGCertificate signCert;
	private SGCertificate kmCert;
	private byte[] caPubs;
	public static final int FROM_USER = 0;
    public static final int FROM_CA = 1;
	private SGCertificate issuerCert;
	private int keyGenPosition = 0;
	/**
	 * Defaults used when the setters are not called: position 0 and no backup.
	 */
	private boolean keyBackup = false;

	public KeyUpdate(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	@Override
	public void execute() throws CMPException {
		// Without a connection nothing is built or sent.
		if (connection == null)
			throw new IllegalStateException("Connection is not set");

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Both values reach the builder as strings, for example "0" and "false".
			map.put("keyGenPosition", "" + keyGenPosition);
			map.put("keyBackup", Boolean.toString(keyBackup));
			map.put("issuerCert", issuerCert);
			// 7 = key update request (kur), answered by 8 = key update response (kup)
			PKIMessage reqMsg = RequestBuilder.getInstance(7, userInfo).getRequest(map);

			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			// The issuer certificate is set on the parser before the response is parsed.
			parser.setIssuerCert(issuerCert);
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();
			if (parser.getBody().getTagNo() != 8)
				throw new IllegalStateException("Invalid Response TagNo="	+ parser.getBody().getTagNo());

			// The key management key is optional here. When the user has none, null is passed and
			// only the signing side is available.
			CertRepMessageParser keyRep = new CertRepMessageParser(userInfo.getSignKeyPair().getPrivate(), (userInfo.getKmKeyPair() != null ? userInfo.getKmKeyPair().getPrivate() : null));
			keyRep.parse(parser.getBody().getBody());
			// The message is verified again once the body has been parsed.
			parser.verify();
			// The certificate count is read once and decides both whether kmCert is built and
			// whether it goes into the result map.
			int i = keyRep.getCertificates().size();
			this.caPubs = keyRep.getCaPubs();
			// The first certificate is always the signing certificate, and at least one must be
			// returned.
			signCert = SGCertificateFactory.getInstance().generateCertificate((byte[]) keyRep.getCertificates().get(0));
			// With a single certificate, kmCert is not touched and keeps any earlier value.
			if (i > 1) {
				kmCert = SGCertificateFactory.getInstance().generateCertificate((byte[]) keyRep.getCertificates().get(1));
			}

			HashMap<String,Object> resultMap = new HashMap<String, Object>();
			resultMap.put("signCert", signCert);
			// With one certificate the map holds only signCert and caPubs, so listeners find no
			// "kmCert" key at all, not a null value.
			if (i > 1) {
				resultMap.put("kmCert", kmCert);
			}
			resultMap.put("caPubs", caPubs);
			eventOnSuccess(resultMap);

			Confirm confirm = new Confirm(userInfo);
			confirm.setConnection(connection);
			// The nonces are swapped so the confirmation echoes the CA's nonce as its recipNonce
			// and answers this exact response.
			confirm.setSenderNonce(parser.getHeader().getRecipNonce().getOctets());
			confirm.setRecipNonce(parser.getHeader().getSenderNonce().getOctets());
			// Confirm is given the signing private key, which it puts into its request map under
			// "PrivateKey", and no session key.
			confirm.setPrivateKey(userInfo.getSignPriKey());
			confirm.execute();
		} catch (IOException ex) {
			throw new CMPException(ex);
		} catch (SGCryptoException ex) {
			throw new CMPException(ex);
		} catch (SGException ex) {
			throw new CMPException(ex);
		}

	}

	/**
	 * Null until an execute has parsed a kup response.
	 */
	public byte[] getCaPubs() {
		return caPubs;
	}

	public SGCertificate getKmCert() {
		return kmCert;
	}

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
	 * Set CA certificate will sign.
	 * @param issuerCert CA certificate.
	 */
	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	/**
	 * Sets whether the key is to be backed up.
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
