/*
 * Runs one CMP revocation exchange. It builds a request through RequestBuilder with body type 11
 * and the current reason under "ReasonFlag", then sends its DER encoding over the connection. The
 * reply is parsed and verified by PKIMessageParser against the issuer certificate and the sent
 * request. The reply must carry body type 12, and every status entry in it is checked before the
 * registered listeners are told of success. setConnection must be called before execute.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.RevRepContent;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.PKIStatusInfoParser;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Revocation extends ListenerSupport implements CMPCommand, PKIMessageType {
	private UserInfo userInfo;
	private CMPConnection connection;
	/**
	 * Sent as the "ReasonFlag" value unless setReason replaces it.
	 */
	private int reason = 64;
    public static final int FROM_USER = 0;
    public static final int FROM_CA = 1;
	private SGCertificate issuerCert;    
    
    public Revocation (UserInfo userInfo) {
        this.userInfo = userInfo;
    }

	@Override
	public void execute() throws CMPException {
		// Fails before any request is built, so nothing is sent without a connection.
		if (connection == null) {
			throw new IllegalStateException("Connection is not set");			
		}
        try { 
            // RequestBuilder takes its inputs through this untyped map, with the reason boxed as
            // an Integer.
            Map params = new HashMap();
            params.put("ReasonFlag", new Integer(reason));
            
            // body type 11: revocation request
            RequestBuilder builder =
                RequestBuilder.getInstance(11, userInfo);
            
            PKIMessage request = builder.getRequest(params);  
            
            byte[] response =
                connection.sendAndReceive(request.getDEREncoded());
         
            PKIMessageParser parser =
            	new PKIMessageParser(userInfo);
            
            // The parser needs the issuer certificate and the original request before parse and
            // verify run.
            parser.setIssuerCert(issuerCert);
            parser.setRequestMessage(request);
			parser.parse(response);
			
            // Verification runs before the body tag and status are read, so an unverified reply is
            // never used.
            parser.verify(); 
			
            // body type 12: revocation response
            if (parser.getBody().getTagNo() != 12) {
            	throw new IllegalStateException("Invalid Response TagNo=" +
					parser.getBody().getTagNo());
            }
            
            RevRepContent content = RevRepContent.getInstance(
                parser.getBody().getBody().getDERObject());

            PKIStatusInfo[] status = content.getStatus();

            for (int i=0; i < status.length; i++) {
                // The statuses are checked one by one, and an exception from any of them skips the
                // success notification below.
                new PKIStatusInfoParser(status[i]).verity();
            }

            // Listeners receive a null target, because revocation produces no object to hand back.
            eventOnSuccess(null);
        } catch(IOException ex) {
            throw new CMPException(ex);
        } catch(SGCryptoException ex) {
            throw new CMPException(ex);
        } catch(SGException ex) {        	
            throw new CMPException(ex);
        }
	}
	
	/**
	 * @param connection The connection to set.
	 */
	public void setConnection(CMPConnection connection) {
		this.connection = connection;
	}

    /**
     * @param issuerCert The issuerCert to set.
     */
    public void setIssuerCert(SGCertificate issuerCert) {
        this.issuerCert = issuerCert;
    }

	/**
	 * @param reason The reason to set.
	 */
	public void setReason(int reason) {
		this.reason = reason;
	}

    /**
     * @param userInfo The userInfo to set.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
