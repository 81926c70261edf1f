/*
 * Sends a CMP certificate confirmation (body tag 19) and checks that the reply also carries tag
 * 19. A caller sets the connection and both nonces, plus a session key or a private key, and then
 * calls execute. execute packs these into a map for RequestBuilder, DER-encodes and sends the
 * request, then parses and verifies the reply against that request. IO and SG exceptions are
 * rethrown as CMPException, and success fires a listener event with no payload.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;
import java.util.HashMap;

public class Confirm extends ListenerSupport implements CMPCommand,  PKIMessageType {
	private UserInfo userInfo;
	private CMPConnection connection;
	private byte[] sessionKey;
	private SGPrivateKey privateKey;
	private byte[] senderNonce;
	private byte[] recipNonce;
	public static final int FROM_USER = 0;
	public static final int FROM_CA = 1;
	public Confirm(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	@Override
	public void execute() throws CMPException {
		// The connection is checked before anything is built, so a missing connection fails
		// without sending anything.
		if(connection == null)
			throw new IllegalStateException("Connection is not set");

		HashMap<String, Object> map = new HashMap<String,Object>();
		// Only keys that were set go into the map, so a caller can supply a session key, a private
		// key, or both.
		if(sessionKey != null) {
			map.put("SessionKey", sessionKey);
		}
		if(privateKey != null) {
			map.put("PrivateKey", privateKey);
		}
		// Both nonces are stored even when null, so the builder always finds the two entries.
		map.put("SenderNonce", senderNonce);
		map.put("RecipNonce",  recipNonce);
		// 19 = certificate confirmation (pkiconf)
		PKIMessage reqMsg = RequestBuilder.getInstance(19, userInfo).getRequest(map);
		try {
			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			// The parser is given the outgoing request so it can check the reply against it.
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();
			if(parser.getBody().getTagNo() != 19)
				throw new IllegalStateException("Invalid Response TagNo="+parser.getBody().getTagNo());
		} catch(IOException ex) {
			throw new CMPException(ex);
		}  catch(SGCryptoException ex) {
			throw new CMPException(ex);
		} catch(SGException ex) {
			throw new CMPException(ex);
		}
		// Listeners are told only after the reply passed verification and the tag check.
		eventOnSuccess(null);
	}


	public void setConnection(CMPConnection connection) {
        this.connection = connection;
	}

	public void setPrivateKey(SGPrivateKey key) {
		this.privateKey = key;
	}

	public void setRecipNonce(byte[] recipNonce) {
		this.recipNonce = recipNonce;
	}

	public void setSenderNonce(byte[] senderNonce) {
		this.senderNonce = senderNonce;
	}

	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * There is no result to return, so this is always null.
	 */
	public Object getResult() {
		return null;
	}
}
