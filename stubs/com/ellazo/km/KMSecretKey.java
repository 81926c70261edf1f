// Stand-in for the key manager's secret key type: a symmetric key held by the key manager.
package com.ellazo.km;

public interface KMSecretKey extends java.security.Key {
}
