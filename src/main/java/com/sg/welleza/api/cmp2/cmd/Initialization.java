/*
 * Runs the CMP initialization exchange. An ir request carries the issuer certificate, key
 * generation position and key backup flag, and the ip response holds certificates that are parsed
 * with the user's private keys. execute does the whole round and then sends a Confirm.
 * execute_IRIP stops after the ip response and returns the parser pair, which excute_Confirm later
 * takes to send the confirmation. Both paths store signCert, kmCert and caPubs in fields for the
 * getters and notify listeners with a map of the three before any confirmation goes out.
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

public class Initialization extends ListenerSupport implements CMPCommand,
		PKIMessageType {
	private UserInfo userInfo;
	private CMPConnection connection;
	private SGCertificate signCert;
	private SGCertificate kmCert;
	private SGCertificate issuerCert;
	private byte[] caPubs;
	/**
	 * Passed to the builder as a decimal string, so the default 0 becomes "0".
	 */
	private int keyGenPosition = 0;
	private boolean keyBackup = false;

	public static final int FROM_USER = 0;
	public static final int FROM_CA = 1;

	public Initialization(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	/**
	 * Sends the confirmation for a previously completed ir/ip exchange.
	 *
	 * @param objArr
	 *            {PKIMessageParser, CertRepMessageParser} as returned by execute_IRIP
	 */
	public void excute_Confirm(Object[] objArr) throws CMPException {
		try {
			// The array must follow execute_IRIP's order, with the parser at index 0 and the
			// CertRepMessageParser at index 1, or these casts fail.
			PKIMessageParser parser = (PKIMessageParser) objArr[0];
			CertRepMessageParser certRep = (CertRepMessageParser) objArr[1];

			Confirm confirm = new Confirm(userInfo);
			confirm.setConnection(connection);
			// The nonces are swapped: the CA's recipNonce becomes our senderNonce and the CA's
			// senderNonce becomes our recipNonce, so the confirmation answers that exact response.
			confirm.setSenderNonce(parser.getHeader().getRecipNonce()
					.getOctets());
			confirm.setRecipNonce(parser.getHeader().getSenderNonce()
					.getOctets());
			// Confirm puts this session key into its request map under "SessionKey".
			confirm.setSessionKey(certRep.getSessionKey());
			confirm.execute();
		} catch (CMPException ex) {
			throw new CMPException(ex);
		}
	}

	/**
	 * Execute. (Execute all process until confirm)
	 */
	@Override
	public void execute() throws CMPException {
		// The connection is checked first, so no request is built without one.
		if (connection == null)
			throw new IllegalStateException("Connection is not set");

		try {
			// IRIP process. ir/ip
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("issuerCert", issuerCert);
			map.put("keyGenPosition", "" + keyGenPosition);
			// The builder receives the flag as a string, for example "false" by default.
			map.put("keyBackup", Boolean.toString(keyBackup));
			PKIMessage reqMsg = RequestBuilder.getInstance(0, userInfo)
					.getRequest(map);

			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			// The issuer certificate is handed to the parser before parsing, as it was to the
			// request builder.
			parser.setIssuerCert(issuerCert);
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();

			// Tag 1 is the ip body that answers an ir. Anything else aborts before certificates
			// are touched.
			if (parser.getBody().getTagNo() != 1)
				throw new IllegalStateException("Invalid Response TagNo="
						+ parser.getBody().getTagNo());

			CertRepMessageParser certRep = null;
			//data for SIGN_CERT is null So, can not decrypt EncCert.
			if (userInfo.getSignKeyPair() == null) {
				// Without a signing key pair only the key management private key is given, so just
				// that certificate can be recovered.
				certRep = new CertRepMessageParser(null, userInfo.getKmKeyPair().getPrivate());
			} else {
				certRep = new CertRepMessageParser(
					userInfo.getSignKeyPair().getPrivate(),
					userInfo.getKmKeyPair().getPrivate());
			}


			certRep.parse(parser.getBody().getBody());
			// The whole message is verified a second time after the body has been parsed.
			parser.verify();

			// With a signing key pair, at least one certificate must be returned, otherwise get(0) throws.
			signCert = null;
			// Some cases traced: with a signing pair and two certificates, cert 0 is signCert and
			// cert 1 is kmCert. Without a signing pair and with one certificate, signCert stays
			// null and cert 0 becomes kmCert. Without a signing pair and with two certificates,
			// the result is the same as the first case.
			if (userInfo.getSignKeyPair() != null || certRep.getCertificates().size() > 1) {
				signCert = SGCertificateFactory.getInstance().generateCertificate(
						(byte[]) certRep.getCertificates().get(0));
			}
			// If neither branch matches, kmCert keeps whatever value it already held.
			if (certRep.getCertificates().size() > 1) {
				kmCert = SGCertificateFactory.getInstance()
						.generateCertificate(
								(byte[]) certRep.getCertificates().get(1));
			}else if(certRep.getCertificates().size() == 1 && userInfo.getSignKeyPair() == null) {
				kmCert = SGCertificateFactory.getInstance()
				.generateCertificate(
						(byte[]) certRep.getCertificates().get(0));
			}

			this.caPubs = certRep.getCaPubs();

			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("signCert", signCert);
			resultMap.put("kmCert", kmCert);
			resultMap.put("caPubs", caPubs);
			// Listeners see the certificates before Confirm runs, so a later confirmation failure
			// still throws after they were notified.
			eventOnSuccess(resultMap);

			Confirm confirm = new Confirm(userInfo);
			confirm.setConnection(connection);
			confirm.setSenderNonce(parser.getHeader().getRecipNonce()
					.getOctets());
			confirm.setRecipNonce(parser.getHeader().getSenderNonce()
					.getOctets());
			confirm.setSessionKey(certRep.getSessionKey());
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
	 * Execute. (execution until the complete of IRIP process. ir/ip)
	 */
	public Object[] execute_IRIP() throws CMPException {
		// The connection must be set here too, just as in execute.
		if (connection == null)
			throw new IllegalStateException("Connection is not set");

		try {
			Object[] objArr = new Object[2];
			// IRIP process. ir/ip
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("issuerCert", issuerCert);
			map.put("keyGenPosition", "" + keyGenPosition);
			map.put("keyBackup", Boolean.toString(keyBackup));
			PKIMessage reqMsg = RequestBuilder.getInstance(0, userInfo).getRequest(map);

			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			parser.setIssuerCert(issuerCert);
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();

			if (parser.getBody().getTagNo() != 1) {
				throw new IllegalStateException("Invalid Response TagNo="+ parser.getBody().getTagNo() );
			}

			// Unlike execute, this path reads both key pairs from userInfo and expects each one to
			// be present.
			CertRepMessageParser certRep = new CertRepMessageParser(userInfo.getSignKeyPair().getPrivate(), userInfo.getKmKeyPair().getPrivate());
			certRep.parse(parser.getBody().getBody());
			parser.verify();

			// The first certificate is always taken as signCert, with no branch for a missing
			// signing pair.
			signCert = SGCertificateFactory.getInstance().generateCertificate(
					(byte[]) certRep.getCertificates().get(0));
			if (certRep.getCertificates().size() > 1) {
				kmCert = SGCertificateFactory.getInstance().generateCertificate(
						(byte[]) certRep.getCertificates().get(1));
			}
			this.caPubs = certRep.getCaPubs();

			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("signCert", signCert);
			resultMap.put("kmCert", kmCert);
			resultMap.put("caPubs", caPubs);
			eventOnSuccess(resultMap);

			// The order matters because excute_Confirm casts index 0 to the parser and index 1 to
			// the CertRepMessageParser.
			objArr[0] = parser;
			objArr[1] = certRep;

			return objArr;
		} catch (IOException ex) {
			throw new CMPException(ex);
		} catch (SGCryptoException ex) {
			throw new CMPException(ex);
		} catch (SGException ex) {
			throw new CMPException(ex);
		}

	}

	/**
	 * Ca public key image.
	 */
	public byte[] getCaPubs() {
		// Null until an execute or execute_IRIP has parsed a response.
		return caPubs;
	}

	/**
	 * key management certificate.
	 */
	public SGCertificate getKmCert() {
		return kmCert;
	}

	/**
	 * Signing certificate.
	 */
	public SGCertificate getSignCert() {
		// Can stay null after execute when the user has no signing key pair and only one
		// certificate came back.
		return signCert;
	}

	/**
	 * Update the connection.
	 *
	 * @param connection
	 *            CMP connection.
	 */
	public void setConnection(CMPConnection connection) {
		this.connection = connection;
	}

	/**
	 * It must indicate the certificate of the CA who signs.
	 *
	 * @param issuerCert
	 *            CA certificate.
	 */
	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	/**
	 * Indicate whether you want to back up the key.
	 *
	 * @param keyBackup
	 *            whether the key is to be backed up
	 */
	public void setKeyBackup(boolean keyBackup) {
		this.keyBackup = keyBackup;
	}

	/**
	 * Update key creation position.
	 *
	 * @param keyGenPosition
	 *            Key creation location
	 */
	public void setKeyGenPosition(int keyGenPosition) {
		this.keyGenPosition = keyGenPosition;
	}

	/**
	 * User data
	 *
	 * @param userInfo
	 *            User Information
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
