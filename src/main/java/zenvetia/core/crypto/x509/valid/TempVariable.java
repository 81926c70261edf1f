/*
 * A plain mutable holder for four related values: a public key, the name of its algorithm, its
 * algorithm parameters and an issuer name. Values go in through the four-argument constructor or
 * the setters, and the getters hand back exactly the references last stored. The class never
 * checks that the values match each other.
 */
package zenvetia.core.crypto.x509.valid;

import java.security.AlgorithmParameters;
import java.security.PublicKey;

import zenvetia.core.crypto.x509.X500Name;

public class TempVariable {

    /**
     * Algoritmo de la llave pública.
     */
    private String workingPubKeyAlgorithm;

    /**
     * Llave pública.
     */
    private PublicKey workingPublicKey;

    /**
     * Parametros de la llave publica.
     */
    private AlgorithmParameters workingPublicKeyParameters;

    /**
     * nombre del emisor.
     */
    private X500Name workingIssuerName;

    /**
     * Leaves all four fields null, so every getter returns null until its setter runs.
     */
    public TempVariable() {

    }

    public X500Name getWorkingIssuerName() {

	return this.workingIssuerName;
    }


    public PublicKey getWorkingPublicKey(){

	return this.workingPublicKey;
    }
    
    public String getWorkingPublicKeyAlgorithm() {

	return workingPubKeyAlgorithm;
    }

    public void setWorkingIssuerName(X500Name workingIssuerName) {

	this.workingIssuerName = workingIssuerName;
    }

    public void setWorkingPublicKey(PublicKey workingPublicKey) {

	this.workingPublicKey = workingPublicKey;
    }

    public void setWorkingPublicKeyAlgorithm(String workingPubKeyAlgorithm) {

	this.workingPubKeyAlgorithm = workingPubKeyAlgorithm;
    }

    /**
     * Nothing here links these parameters to the key or algorithm stored separately; keeping them
     * in step is up to the caller.
     */
    public void setWorkingPublicKeyParameters(AlgorithmParameters wpkp) {

	this.workingPublicKeyParameters = wpkp;
    }

    /**
     * Arguments come in the order algorithm, key, parameters, issuer, and are stored as given,
     * nulls included.
     */
    public TempVariable(String workingPubKeyAlgorithm, PublicKey workingPublicKey,
            AlgorithmParameters workingPublicKeyParameters, X500Name workingIssuerName) {

	this.workingPubKeyAlgorithm = workingPubKeyAlgorithm;
	this.workingPublicKey = workingPublicKey;
	this.workingPublicKeyParameters = workingPublicKeyParameters;
	this.workingIssuerName = workingIssuerName;
    }

    /**
     * Returns the parameters stored by the setter or the constructor. It takes no argument and
     * changes nothing.
     */
    public AlgorithmParameters getWorkingPublicKeyParameters() {

	return workingPublicKeyParameters;
    }
}
