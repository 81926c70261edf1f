/*
 * Holds the inputs of a registration request as plain fields: application ID, attestation type as
 * a short code, final challenge and username. Each field is read and written through a getter and
 * setter pair, and attestationType starts at 0 until set.
 */
package com.priralio.fido.asm.process.protocol;

public final class RegisterIn {

	private String appID;
	private short attestationType;
	private String finalChallenge;
	private String username;

	public String getAppID() {
		return appID;
	}

	public short getAttestationType() {
		return attestationType;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public String getUsername() {
		return username;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setAttestationType(short attestationType) {
		this.attestationType = attestationType;
	}

	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
