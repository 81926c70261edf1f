package zenvetia.core.provider.oid;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names and object identifiers of the algorithms, content types and name attributes in use.
 */
public class OID {
    private static final Map<String, String> OIDS = new HashMap<String, String>();
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        add("RSA", "1.2.840.113549.1.1.1");
        add("MD5withRSA", "1.2.840.113549.1.1.4");
        add("SHA1withRSA", "1.2.840.113549.1.1.5");
        add("RSA-OAEPv2_1", "1.2.840.113549.1.1.7");
        add("SHA256withRSA", "1.2.840.113549.1.1.11");
        add("SHA384withRSA", "1.2.840.113549.1.1.12");
        add("SHA512withRSA", "1.2.840.113549.1.1.13");
        add("SHA224withRSA", "1.2.840.113549.1.1.14");
        add("MD5", "1.2.840.113549.2.5");
        add("SHA1", "1.3.14.3.2.26");
        add("SHA256", "2.16.840.1.101.3.4.2.1");
        add("SHA384", "2.16.840.1.101.3.4.2.2");
        add("SHA512", "2.16.840.1.101.3.4.2.3");
        add("SHA224", "2.16.840.1.101.3.4.2.4");
        add("SEED", "1.2.410.200004.1.4");
        add("PBEwithSHA1andSEED-CBC", "1.2.410.200004.1.15");
        add("PBEwithMD5andDES-CBC", "1.2.840.113549.1.5.3");
        add("PBEwithSHAandDESede-CBC", "1.2.840.113549.1.12.1.3");
        add("PBKDF2", "1.2.840.113549.1.5.12");
        add("PBES2", "1.2.840.113549.1.5.13");
        add("DES", "1.3.14.3.2.7");
        add("DESede", "1.2.840.113549.3.7");
        add("AES128", "2.16.840.1.101.3.4.1.2");
        add("AES192", "2.16.840.1.101.3.4.1.22");
        add("AES256", "2.16.840.1.101.3.4.1.42");
        add("data", "1.2.840.113549.1.7.1");
        add("signedData", "1.2.840.113549.1.7.2");
        add("envelopedData", "1.2.840.113549.1.7.3");
        add("contentType", "1.2.840.113549.1.9.3");
        add("messageDigest", "1.2.840.113549.1.9.4");
        add("signingTime", "1.2.840.113549.1.9.5");
        add("CN", "2.5.4.3");
        add("SERIALNUMBER", "2.5.4.5");
        add("C", "2.5.4.6");
        add("L", "2.5.4.7");
        add("ST", "2.5.4.8");
        add("STREET", "2.5.4.9");
        add("O", "2.5.4.10");
        add("OU", "2.5.4.11");
        add("E", "1.2.840.113549.1.9.1");
        add("UID", "0.9.2342.19200300.100.1.1");
        add("DC", "0.9.2342.19200300.100.1.25");
        // other spellings of the same identifiers
        OIDS.put("SHA-1", "1.3.14.3.2.26");
        OIDS.put("SHA-256", "2.16.840.1.101.3.4.2.1");
        OIDS.put("SHA-384", "2.16.840.1.101.3.4.2.2");
        OIDS.put("SHA-512", "2.16.840.1.101.3.4.2.3");
        OIDS.put("EMAILADDRESS", "1.2.840.113549.1.9.1");
        OIDS.put("AES", "2.16.840.1.101.3.4.1.2");
    }

    private static void add(String name, String oid) {
        OIDS.put(name.toUpperCase(Locale.ROOT), oid);
        NAMES.put(oid, name);
    }

    /**
     * The dotted identifier of a name (any case), or null when the name is unknown.
     */
    public static String getAlgOid(String name) {
        return name == null ? null : OIDS.get(name.toUpperCase(Locale.ROOT));
    }

    /**
     * The name of a dotted identifier; an unknown identifier is returned as it is.
     */
    public static String getAlgName(String oid) {
        String name = NAMES.get(oid);
        return name == null ? oid : name;
    }
}
