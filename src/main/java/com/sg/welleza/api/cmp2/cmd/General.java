/*
 * Sends a CMP general message (genm) and reads the CA's general response (genp) into a
 * GeneralMessageData. execute builds the request through RequestBuilder with no extra parameters,
 * sends it over the connection, and parses and verifies the reply. It then walks the
 * InfoTypeAndValue entries and copies out the CA protocol encryption certificate, key algorithm
 * and key length, and preferred symmetric algorithm. The result is kept for getMessageData and
 * passed to listeners on success. The connection must be set before execute.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.GeneralMessageData;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.io.IOException;

public class General extends ListenerSupport implements CMPCommand,
PKIMessageType {
	private CMPConnection connection;
	private GeneralMessageData messageData;
	private UserInfo userInfo;
	public static final int FROM_USER = 0;
	public static final int FROM_CA = 1;
	public General(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	@Override
	public void execute() throws CMPException {
		// Without a connection nothing is sent and no message data is created.
		if(connection == null)
			throw new IllegalStateException("Connection is not set");

		// 21 = general message (genm), answered by 22 = general response (genp)
		PKIMessage reqMsg = RequestBuilder.getInstance(21, userInfo).getRequest();
		try {
			byte[] req = reqMsg.getDEREncoded();
			byte[] resMsg = connection.sendAndReceive(req);
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			parser.setRequestMessage(reqMsg);
			parser.parse(resMsg);
            parser.verify();
			// Any body other than genp stops the run before messageData is replaced.
			if(parser.getBody().getTagNo() != 22)
				throw new IllegalStateException("Illegal Response Code: TagNo = "+parser.getBody().getTagNo());

			GenRepContent genRep = GenRepContent.getInstance(parser.getBody().getBody());
			// Each run starts from an empty GeneralMessageData, so values from an earlier run
			// never carry over.
			this.messageData = new GeneralMessageData();
			InfoTypeAndValue[] infoArray = genRep.toInfoTypeAndValueArray();
			// Entries of any info type not tested below are skipped without error.
			for(int i=0; i < infoArray.length; i++) {
				if(infoArray[i].getInfoType().equals(CMPObjectIdentifiers.it_caProtEncCert)) {
					messageData.setCaProtEncCert(SGCertificateFactory.getInstance().generateCertificate(infoArray[i].getInfoValue().getDEREncoded()));
				} else if(infoArray[i].getInfoType().equals(CMPObjectIdentifiers.it_signKeyPairTypes)) {
					// Only the first AlgorithmIdentifier in the value sequence is read, and any
					// later ones are ignored.
					AlgorithmIdentifier obId = AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(infoArray[i].getInfoValue()).getObjectAt(0));
					messageData.setKeyAlgorithmOid(obId.getObjectId().getId());
					try {
						// The parameters are read as an INTEGER key length. If they are absent or
						// of another type, the exception is swallowed and the key length stays
						// unset.
						DERInteger nLen = DERInteger.getInstance(obId.getParameters());
						messageData.setKeyLength(nLen.getValue().intValue());
					} catch(Exception ex) {
						// key length parameter is optional
					}
				} else if(infoArray[i].getInfoType().equals(CMPObjectIdentifiers.it_encKeyPairTypes)) {
					// This branch writes the same two fields as the signing branch, so whichever
					// entry comes later wins. For example, with a signing entry for OID A with
					// length 2048 followed by an encryption entry for OID B with no INTEGER
					// parameter, the result holds OID B but still length 2048.
					AlgorithmIdentifier obId = AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(infoArray[i].getInfoValue()).getObjectAt(0));
					messageData.setKeyAlgorithmOid(obId.getObjectId().getId());
					try {
						DERInteger nLen = DERInteger.getInstance(obId.getParameters());
						messageData.setKeyLength(nLen.getValue().intValue());
					} catch(Exception ex) {
						// key length parameter is optional
					}
				} else if(infoArray[i].getInfoType().equals(CMPObjectIdentifiers.it_preferredSymAlg)){
					// Only the algorithm OID is kept here, and any parameters are not read.
					AlgorithmIdentifier obId = AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(infoArray[i].getInfoValue()).getObjectAt(0));
					messageData.setPreferredSymAlgOid(obId.getObjectId().getId());
				}
			}
		} catch(IOException ex) {
			throw new CMPException(ex);
		}  catch(SGCryptoException ex) {
			throw new CMPException(ex);
		} catch(SGException ex) {
			throw new CMPException(ex);
		}

		// Listeners receive the same object that getMessageData returns.
		eventOnSuccess(messageData);
	}

	/**
	 * Null until an execute gets past the response tag check.
	 */
	public GeneralMessageData getMessageData() {
		return messageData;
	}


	public void setConnection(CMPConnection connection) {
        this.connection = connection;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
