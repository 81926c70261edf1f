// Stand-in for the vendor's com.ellazo.security.util.OID: the same name/identifier table as zenvetia.core.provider.oid.OID.
package com.ellazo.security.util;

public final class OID extends zenvetia.core.provider.oid.OID {
}
