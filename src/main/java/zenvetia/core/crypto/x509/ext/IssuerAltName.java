package zenvetia.core.crypto.x509.ext;

import java.util.HashSet;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BooleanValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.x509.Extension;
import zenvetia.core.crypto.x509.GeneralName;
import zenvetia.core.crypto.x509.GeneralNames;

/**
 * Extension replacement
 * issuerAltName EXTENSION ::= {
 * 	SYNTAX GeneralNames
 * 	IDENTIFIED BY id-ce-issuerAltName }
 * 
 * 	  GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
 * 	  
 * 	  GeneralName ::= CHOICE {
 *			otherName[0]            OtherName,
 *			rfc822Name[1]           IA5String,
 *			dNSName[2]              IA5String,
 *			x400Address[3]          ORAddress,
 *			directoryName[4]        Name,
 *			ediPartyName[5]         EDIPartyName,
 *			uniformResourceIdentifier[6] IA5String,
 *			iPAddress[7]            OCTET STRING,
 *			registeredID[8]         OBJECT IDENTIFIER }
 * 	  
 * 	  OtherName ::= SEQUENCE {
 *      type-id         OBJECT IDENTIFIER,
 *      value[0]        EXPLICIT ANY DEFINED BY type-id }
 *  
 * 	  EDIPartyName ::= SEQUENCE {
 *      nameAssigner[0]     DirectoryString OPTIONAL,
 *      partyName[1]        DirectoryString }
 * 
 * }
 *
 */

public class IssuerAltName extends Extension {

	private String val;


	/**
	 * Always critical, holding a single GeneralName of choice 1, which the CHOICE above lists as
	 * rfc822Name.
	 */
	public IssuerAltName(String e) throws CloneNotSupportedException {
		super();

		extnID = "2.5.29.18";
		addComponent(new ObjectIdentifier("2.5.29.18"));

		critical = true;
		addComponent(new BooleanValue(1));

		val = e;
		Set b = new HashSet();
		GeneralName gn = new GeneralName(1,e);
		b.add(gn);
		// Here extnValue is the encoded OCTET STRING wrapper itself.
		Asn1Object gns = new OctetString((new GeneralNames(b)).encode());
		extnValue = gns.encode();
		addComponent(gns);
	}

	public String getName() {
		return val;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IssuerAltName extension:\n");
		sb.append("\t"+val);
		return sb.toString();
	}


	public IssuerAltName(byte[] b) {
		super(b);

		GeneralNames gns = new GeneralNames(value);
		// Only the first name in iteration order is kept. Empty GeneralNames throws
		// NoSuchElementException.
		GeneralName gn = (GeneralName)gns.getNames().iterator().next();
		val = gn.getName();
	}

	public IssuerAltName(Object e)
 	{
		super(e);

		GeneralNames gns = new GeneralNames(value);
		GeneralName gn = (GeneralName)gns.getNames().iterator().next();
		val = gn.getName();

	}

}
