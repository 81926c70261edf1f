package zenvetia.core.crypto.x509;

import java.math.BigInteger;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.UtcTime;

/**
 *
 * This class represents a revoked certificate.  A revoked certificate takes the following
 * form in ASN.1:
 *  RevokedCertificate ::= SEQUENCE {
 *  	UserCertificate         CertificateSerialNumber,
 *  	revocationDate          Time,
 *		crlEntryExtensions      Extensions OPTIONAL
 *                                     -- if present, must be v2
 *	}
 * 	Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 *	Extension  ::= SEQUENCE {
 *		extnid      OBJECT IDENTIFIER,
 *		critical    BOOLEAN DEFAULT FALSE,
 *		extnvalue   OCTET STRING
 *                       -- contains a DER encoding of a value
 *                       -- of the type registered for use with
 *                       -- the extnid object identifier value
 *	}
 */
public class RevokedCertificate extends Sequence{

	/**
	 * This is the certificate
	 * serial number of the revoked
	 * certificate
	 */
	private BigInteger userCertificate;
	/**
	 * This is the date which the
	 * certificate was revoked
	 */
	private UtcTime revocationDate;
	/**
	 * This is the list of optional extensions
	 */
	private Extensions crlExtns=null;
	/** The dotted string representation of the revocation reason OID */
	private String revocationReasonOid;


	/**
	 * This constructor creates a revoked certificate
	 * entry
	 */
	public RevokedCertificate(BigInteger userCertificate,
				   UtcTime revocationDate,
				   Extensions crlExtns) {

		// Components are added in ASN.1 order: serial number, date, then the optional extensions.
		this.userCertificate = userCertificate;
		addComponent(new IntegerValue(userCertificate));

		this.revocationDate = revocationDate;
		addComponent(revocationDate);

		// With no extensions, the entry encodes as a two-element sequence.
		if (crlExtns == null) {
		  return;
		}

		this.crlExtns = crlExtns;
		addComponent(this.crlExtns);
	}

	/**
	 * This constructor creates a revoked certificate
	 * entry from a sequence of bytes
	 */
	public RevokedCertificate(byte[] revokedCertEntry) {
		try
		{
			super.doDecode(revokedCertEntry);

			userCertificate = ((IntegerValue)components.elementAt(0)).toBigInteger();
			revocationDate =(UtcTime)components.elementAt(1);
			// Component 2 is read as the extensions sequence. The dotted OID of its first
			// extension is stored as the reason, not that extension's value.
			revocationReasonOid=((ObjectIdentifier)((Sequence)((Sequence)components.elementAt(2)).getComponents().elementAt(0)).getComponents().elementAt(0)).toDottedString();

			// When there are fewer than three components, crlExtns stays null.
			if(3>components.size())return;
			crlExtns = new Extensions(((Asn1Object)components.elementAt(2)).encode());
		}
		catch(Exception e)
		{
			// Any decode or cast failure ends construction silently. Fields set before the failure
			// are kept and the rest stay null. An entry with no third component keeps only the
			// serial and date.
			return;
		}
	}

	/**
	 * This constructor creates a revoked certificate
	 * entry from a decoded sequence
	 */
	public RevokedCertificate(Sequence obj) {

		// Shares the given sequence's component vector instead of decoding bytes.
		components = obj.getComponents();
		try
		{
			userCertificate = ((IntegerValue)components.elementAt(0)).toBigInteger();
			revocationDate =(UtcTime)components.elementAt(1);
			revocationReasonOid=((ObjectIdentifier)((Sequence)((Sequence)components.elementAt(2)).getComponents().elementAt(0)).getComponents().elementAt(0)).toDottedString();

			if(3>components.size())
				return;
			crlExtns = new Extensions(((Asn1Object)components.elementAt(2)).encode());
		}
		catch(Exception e)
		{
			return;
		}
	}

	/**
	 * This method returns the
	 * certificate serial # of the
	 * revoked certificate
	 */
	public BigInteger getSerialNumber() {
		return userCertificate;
	}

	/**
	 * This returns the revocation date
	 * of the associated certificate entry
	 */
	public UtcTime getRevocationDate() {
		return revocationDate;
	}

	/**
	 * Returns the dotted OID string, or null when it was not decoded.
	 */
	public String getRevocationReasonCode()
	{
		return revocationReasonOid;
	}
	/**
	 * This returns the CRL entry extensions
	 * which is a SEQUENCE of Extension.
	 */
	public Extensions getCrlExtns() {
		return crlExtns;
	}

}
