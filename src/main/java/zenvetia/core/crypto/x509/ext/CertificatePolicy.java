package zenvetia.core.crypto.x509.ext;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Constructed;
import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.BmpString;
import zenvetia.core.crypto.asn1.Ia5String;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-certificatePolicies OBJECT IDENTIFIER  ::=  { id-ce 32 }
 *
 * anyPolicy OBJECT IDENTIFIER ::= { id-ce-certificatePolicies 0 }
 *
 * certificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
 * 
 * PolicyInformation ::= SEQUENCE {
 *      policyIdentifier   CertPolicyId,
 *      policyQualifiers   SEQUENCE SIZE (1..MAX) OF
 *              PolicyQualifierInfo OPTIONAL }
 * 
 * CertPolicyId ::= OBJECT IDENTIFIER
 * 
 * PolicyQualifierInfo ::= SEQUENCE {
 *      policyQualifierId  PolicyQualifierId,
 *      qualifier        ANY DEFINED BY policyQualifierId }
 *
 *-- policyQualifierIds for Internet policy qualifiers
 *
 *id-qt          OBJECT IDENTIFIER ::=  { id-pkix 2 }
 *id-qt-cps      OBJECT IDENTIFIER ::=  { id-qt 1 }
 *id-qt-unotice  OBJECT IDENTIFIER ::=  { id-qt 2 }
 *
 * PolicyQualifierId ::= OBJECT IDENTIFIER ( id-qt-cps | id-qt-unotice )
 *
 *Qualifier ::= CHOICE {
 *      cPSuri           CPSuri,
 *      userNotice       UserNotice }
 *
 *CPSuri ::= IA5String
 *
 *UserNotice ::= SEQUENCE {
 *      noticeRef        NoticeReference OPTIONAL,
 *      explicitText     DisplayText OPTIONAL}
 *
 *NoticeReference ::= SEQUENCE {
 *      organization     DisplayText,
 *      noticeNumbers    SEQUENCE OF INTEGER }
 *
 *DisplayText ::= CHOICE {
 *      ia5String        IA5String      (SIZE (1..200)),
 *      visibleString    VisibleString  (SIZE (1..200)),
 *      bmpString        BMPString      (SIZE (1..200)),
 *      utf8String       UTF8String     (SIZE (1..200)) }
 *
 *
 * </pre>
 *
 * <p>Extension replacement:
 * certificatePolicies EXTENSION ::= {
 *  SYNTAX CertificatePoliciesSyntax
 *  IDENTIFIED BY id-ce-certificate-policies }
 * 
 *  CertificatePoliciesSyntax ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
 *  
 *  PolicyInformation ::= SEQUENCE {
 *  policyIdentifier        CertPolicyId,
 *  policyQualifiers        SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo OPTIONAL }
 *  
 *  CertPolicyId ::= OBJECT IDENTIFIER
 *  
 *  PolicyQualifierInfo ::= SEQUENCE {
 *  policyQualifierId       PolicyQualifierId,
 *  qualifier               ANY DEFINED BY policyQualifierId }
 *  
 *  -- Implementations that recognize additional policy qualifiers must
 *  -- augment the following definition for PolicyQualifierId -- }
 *  PolicyQualifierId ::= OBJECT IDENTIFIER (id-qt-cps | id-qt-unm)
 *  
 *  Qualifier ::= CHOICE {
 *  cPSuri                  CPSuri,
 *  userNotice              UserNotice }
 *  
 *  -- Implementations that recognize additional qualifier types must
 *  -- augment the following definition for Qualifier -- }
 *  
 *  CPSuri ::= IA5String
 *  
 *  UserNotice ::= SEQUENCE {
 *  noticeRef               NoticeReference OPTIONAL,
 *  explicitText            DisplayText OPTIONAL }
 *  
 *  NoticeReference ::= SEQUENCE {
 *  organization            DisplayText,
 *  noticeNumbers           SEQUENCE OF INTEGER }
 *  
 *  DisplayText ::= CHOICE {
 *  iA5String   (IA5String  SIZE (1..200)),
 *  bMPString   (BMPString  SIZE (1..200))}
 * }
 * END
 * 
 * </p>
 */
public class CertificatePolicy extends Extension {
	
	// !!! sub components are not implemented !!!
	
	private String cpsUri;
	/**
	 * cpsUri and userNotice stay null until decodeCPSAndUserNotice runs.
	 */
	private String userNotice;
	
	public CertificatePolicy() {
		
	}
	
	/**
	 * Expects the second element of PolicyInformation to hold one or two qualifiers, a user
	 * notice and/or a CPS URI, in either order.
	 */
	public void decodeCPSAndUserNotice(Sequence seqs) {
		Asn1Constructed seq = (Sequence)seqs.getComponents().elementAt(1);
		
		Asn1Constructed s1 = (Sequence)seq.getComponents().elementAt(0);
		Asn1Constructed s2 = seq.getComponents().size() > 1 ? (Sequence)seq.getComponents().elementAt(1) : s1;
		ObjectIdentifier s1_first = (ObjectIdentifier)s1.getComponents().elementAt(0);
		Asn1Object s1_second = (Asn1Object)s2.getComponents().elementAt(0);
		
		// make s1 the user notice qualifier and s2 the CPS qualifier
		if(!("1.3.6.1.5.5.7.2.2".equals(s1_first.toDottedString()))) {
			   Asn1Constructed temp = s1;
			   s1 = s2;
			   s2 = temp;
		}
		
		s1_first = (ObjectIdentifier)s1.getComponents().elementAt(0);
		if ("1.3.6.1.5.5.7.2.2".equals(s1_first.toDottedString())) {
		s1_second = (Asn1Object)s1.getComponents().elementAt(1);
		Sequence usernotice = (Sequence)s1_second;
		// user notice
		Vector un = usernotice.getComponents();
		Object text = un.isEmpty() ? null : un.lastElement();
		if (text instanceof BmpString) {
		BmpString bmps = (BmpString)text;
		try {
		    userNotice = new String(bmps.getBytes(), "UTF-16BE");
		}
		catch (Exception e) {
		}
		}
		}
		
		
		// cps
		s1_first = (ObjectIdentifier)s2.getComponents().elementAt(0);
		if (!"1.3.6.1.5.5.7.2.2".equals(s1_first.toDottedString())) {
		s1_second = (Asn1Object)s2.getComponents().elementAt(1);
		Ia5String ia5s = (Ia5String)s1_second;
		cpsUri = ia5s.getString();
		}
	}


	public String getCPSUri() {
		return cpsUri;
	}
	
	/**
	 * After decoding, value holds the dotted policy OID as bytes.
	 */
	public String getCertificatePolicyOid() {
		return new String(value);
	}
	
	public String getUserNotice() {
		return userNotice;
	}


	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nCertificate Policy extension:\n");
		sb.append("\t"+(new String(value))+"\n");
		return sb.toString();
	}
	

	/**
	 * Sets value to the dotted OID of one PolicyInformation entry. CPS and user notice are not
	 * filled here.
	 */
	public CertificatePolicy(byte [] b) {
		super(b);
		
		// This decode sits outside the try, so input that is not a SEQUENCE throws directly.
		Vector seqs = ((Sequence)Asn1Object.decode(value)).getComponents();
		try {
			Sequence seq = (Sequence)seqs.elementAt(0);
			
   		    Vector seqs2= seq.getComponents();
   		    
   		   ObjectIdentifier policyId = (ObjectIdentifier)seqs2.elementAt(0);
		   value = policyId.toDottedString().getBytes();
		    
		    String oid = new String(value);
		    
		    Sequence qualifiers = (Sequence)seqs2.elementAt(1);
	 		Sequence s2 = (Sequence)qualifiers.getComponents().elementAt(0);
	 		Vector seqs3= s2.getComponents();
	 		// These reads only check that the first qualifier has two elements. An index failure
	 		// jumps to the fallback below.
	 		Object dd = seqs3.elementAt(0);
	 		dd = seqs3.elementAt(1);
	 		
	 		// only this policy is followed by the second entry
	 		if (!oid.equals("1.2.410.200004.2.1"))
	 			return;
		}catch (Exception e) {
			// Falls back to the second policy. value is replaced as soon as its OID is read, even
			// if the later reads fail. If it is never read, value keeps what the first attempt
			// set.
			try {
				Sequence seq2 = (Sequence)seqs.elementAt(1);
				
	   		    Vector seqs12= seq2.getComponents();
	   		    
	   		   ObjectIdentifier policyId = (ObjectIdentifier)seqs12.elementAt(0);
			   value = policyId.toDottedString().getBytes();
			    
			    Sequence noti = (Sequence)seqs12.elementAt(1);
		 		Sequence seq3 = (Sequence)noti.getComponents().elementAt(0);
		 		Vector tt = seq3.getComponents();
		 		Object dd = tt.elementAt(0);
		 		dd = tt.elementAt(1);
		 		return;
			}catch (Exception ex) {
				return;
			}
		}
		
		// Reached only for the marker OID. Again, value is replaced once the second OID is read.
		try {
			
			Sequence seq2 = (Sequence)seqs.elementAt(1);
			
   		    Vector seqs12= seq2.getComponents();
   		    
   		   ObjectIdentifier policyId = (ObjectIdentifier)seqs12.elementAt(0);
		   value = policyId.toDottedString().getBytes();
		    
		    Sequence noti = (Sequence)seqs12.elementAt(1);
	 		Sequence seq3 = (Sequence)noti.getComponents().elementAt(0);
	 		Vector tt = seq3.getComponents();
	 		
	 		Object dd = tt.elementAt(0);
	 		dd = tt.elementAt(1);
		}catch (Exception e) {
		}
	}


	/**
	 * One or two PolicyInformation entries are accepted. With two, only the second is used.
	 */
	public CertificatePolicy(Object e) {
		super(e);
		
		try {
			Sequence seq = (Sequence)Asn1Object.decode(value);
			
			Vector seqs = seq.getComponents();
			if(seqs.size() == 1) {
				Sequence s1 = (Sequence)seqs.elementAt(0);
				Vector seqs1 = s1.getComponents();
				ObjectIdentifier oid = (ObjectIdentifier)seqs1.elementAt(0);
				
				value = oid.toDottedString().getBytes();
				// A policy without qualifiers leaves cpsUri and userNotice null.
				if (s1.getComponents().size() > 1)
				decodeCPSAndUserNotice(s1);
			}
			else if(seqs.size() == 2) {
				Sequence s2 = (Sequence)seqs.elementAt(1);
   		    	Vector seqs2= s2.getComponents();
   		    	ObjectIdentifier s2_first = (ObjectIdentifier)seqs2.elementAt(0); 
   		    	value = s2_first.toDottedString().getBytes();
   		    	if (s2.getComponents().size() > 1)
   		    	decodeCPSAndUserNotice(s2);
			}
			else {
				throw new Asn1Exception2("Bad CertificatePolicy info... Bad OctetString...");
			}
		} catch (Throwable e2) {
			throw rethrow(e2);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
