/*
 * Builds and sends a card issuance request on top of GenRsaForGetInfoCommand. Each constructor
 * packs org, issuerId and modulus data into inData and then sets a policy. The modulus is the one
 * given, or a built-in default when none is given. run first lets the parent run; when policyP3 is
 * 0xFF it returns the parent's byteResult. Otherwise it sends inData with INS 0x32 and P2 set to
 * policyP3. When P2 is 0 the reply is merged with getModulus(); for other P2 values the raw reply
 * is stored. Subclasses differ only in which constructor they use and the policy they set
 * afterwards.
 */
package com.lorvadex.mobilesign.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.AbstractCommand;
import com.lorvadex.secure.exception.CustomException;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

import java.util.Arrays;

public class IssueGenOTPCommand extends GenRsaForGetInfoCommand {
	
	/**
	 * Holds the org argument of either constructor, not the issuerId argument.
	 */
	String issuerId = null;
	/**
	 * Request body sent by run. One of the two constructors fills it through setInData or
	 * setInDataFull before run can use it.
	 */
	private byte[] inData = null;
	private int inLength = 0;
	
	/**
	 * Decoded bytes of the modulus argument, or of the built-in hex default when that argument is
	 * null or empty, since TextUtils.isEmpty covers both.
	 */
	byte[] modulus = null;
	private final static String LOG_PREFIX9 = "IssueGenOTPCommand::";
	
	/**
	 * The whole org string goes to setSerialNumber with 6, and setInData packs the full decoded
	 * modulus into inData.
	 */
	public IssueGenOTPCommand(IConnector connector, String org, String issuerId, String modulus, Context context){
		super(connector, context);
		this.issuerId = org;
		setCommandType("issuePKI");
		setSerialNumber(org, (byte)6);
		setInData(org, issuerId, this.modulus = ByteUtils.HexStringToBytes(TextUtils.isEmpty(modulus) ? "A4AAC49D8AAE0141C6F74A474BCE996538F31FBEA17E8C748DEDA6D7241B83E20F7D92B4A3BD30F667FB97F71C79DEA1911F7049D79704B646C9AE9FBAA3AE0AE411C6A21B86BA6ECC91CC135EC1F915F925B390FAE9154C42D1B0DE5967D8544BDB64D2D34D71538CBE2C5A559D358D7AB8EE6D7D69877FF8A2A7BF69A990BB" : modulus));
	}
	
	/**
	 * org must have at least 6 characters, because substring(3, 6) takes its characters at
	 * positions 3 to 5 as the org code. inData is then built by setInDataFull from the two modulus
	 * parts.
	 */
	public IssueGenOTPCommand(IConnector connector, String org, String issuerId, String modulus, byte[] partialModulusIfnMod, byte[] orignalModulusIfnMod, Context context){
		super(connector, context);
		this.issuerId = org;
		setOrgCode(org.substring(3, 6), (byte)6);
		setInDataFull(org, issuerId, this.modulus = ByteUtils.HexStringToBytes(TextUtils.isEmpty(modulus) ? "A4AAC49D8AAE0141C6F74A474BCE996538F31FBEA17E8C748DEDA6D7241B83E20F7D92B4A3BD30F667FB97F71C79DEA1911F7049D79704B646C9AE9FBAA3AE0AE411C6A21B86BA6ECC91CC135EC1F915F925B390FAE9154C42D1B0DE5967D8544BDB64D2D34D71538CBE2C5A559D358D7AB8EE6D7D69877FF8A2A7BF69A990BB" : modulus), partialModulusIfnMod, orignalModulusIfnMod);
	}
	
	/**
	 * Returns response1's data followed by response2. The first part's length comes from
	 * GetByteOut(response1), but its bytes are copied from the start of the raw response1. For
	 * example, 128 data bytes plus a 128-byte response2 give a 256-byte result.
	 */
	private byte[] buildOtpResponse(byte[] response1, byte[] response2){
		int response_ln = 0;
		byte[] merged_response = null;
		if(m_Card.getConstants().DEBUG()) ATLog.d( LOG_TAG, LOG_PREFIX9 + "analysisIssueOTP {");
		if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "analysisIssueOTP - response1 %s", ByteUtils.BytesToHexString(response1));
		if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "analysisIssueOTP - response2 %s", ByteUtils.BytesToHexString(response2));
		byte[] response_part1 = AbstractCommand.GetByteOut(response1);
		byte[] response_part2 = response2;
		int response_part1_ln = response_part1.length;
		int response_part2_ln = response_part2.length;
		response_ln = response_part1_ln+response_part2_ln;
		merged_response = new byte[response_ln];
		Arrays.fill(merged_response, (byte)0);
		int idx = 0;
		System.arraycopy(response1, 0, merged_response, idx, response_part1_ln);	idx += response_part1_ln;
		System.arraycopy(response_part2, 0, merged_response, idx, response_part2_ln);	idx += response_part2_ln;
		if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "analysisIssueOTP %d:%x }", idx, idx);
		return merged_response;
	}
	
	/**
	 * Lays out inData as org bytes, then issuerId bytes, then modulus bytes. For example, a
	 * 10-character org, an 8-character issuerId and a 128-byte modulus give an inLength of 146.
	 * Sizes come from String.length(), so both strings are expected to encode to one byte per
	 * character under the default charset.
	 */
	protected void setInData(String org, String issuerId, byte[] modulus){
		if(m_Card.getConstants().DEBUG()) ATLog.d( LOG_TAG, LOG_PREFIX9 + "setInData {");
		int serialNumberCount = org.length();
		int issuerIdCount = issuerId.length();
		int modulus_ln = ((modulus != null) ? modulus.length : 0);
		inLength = serialNumberCount+issuerIdCount+modulus_ln;
		if(m_Card.getConstants().DEBUG()){
			ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData serialNumber : (%d) : %s", serialNumberCount, org);
			ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData issuedDate : (%d) : %s", issuerIdCount, issuerId);
			if(modulus != null) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData modulus : %x(%d) : %s", modulus_ln, modulus_ln, ByteUtils.BytesToHexString(modulus));
		}
		byte[] serialNumber = org.getBytes();
		byte[] issuedDate = issuerId.getBytes();
		inData = new byte[inLength];
		Arrays.fill(inData, (byte)0);
		int idx = 0;
		System.arraycopy(serialNumber, 0, inData, idx, serialNumberCount);	idx += serialNumberCount;
		System.arraycopy(issuedDate, 0, inData, idx, issuerIdCount);		idx += issuerIdCount;
		if(modulus != null)	
			System.arraycopy(modulus, 0, inData, idx, modulus_ln);		idx += modulus_ln;
		if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData } Total Length : %x(%d)", idx, idx);
		// Runs after inData is built; subclass constructors call setPolicy again once this
		// returns.
		setPolicy((byte)0xFF, (byte)1, (byte)0);
	}
	
	/**
	 * Lays out inData as org bytes, issuerId bytes, partialModulusIfnMod, then
	 * orignalModulusIfnMod. The modulus argument is only logged and adds nothing to inLength. Both
	 * byte arrays must be non-null, since their lengths are read directly.
	 */
	protected void setInDataFull(String org, String issuerId, byte[] modulus, byte[] partialModulusIfnMod, byte[] orignalModulusIfnMod){
		if(m_Card.getConstants().DEBUG()) ATLog.d( LOG_TAG, LOG_PREFIX9 + "setInData {");
		int serialNumberCount = org.length();
		int issuerIdCount = issuerId.length();
		int partialModulusIfnMod_ln = partialModulusIfnMod.length;
		int orignalModulusIfnMod_ln = orignalModulusIfnMod.length;
		int modulus_ln = ((modulus != null) ? modulus.length : 0);
		inLength = serialNumberCount+issuerIdCount+partialModulusIfnMod_ln+orignalModulusIfnMod_ln;
		if(m_Card.getConstants().DEBUG()){
			ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData serialNumber : (%d) : %s", serialNumberCount, org);
			ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData issuedDate : (%d) : %s", issuerIdCount, issuerId);
			if(modulus != null) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData modulus : %x(%d) : %s", modulus_ln, modulus_ln, ByteUtils.BytesToHexString(modulus));
		}
		byte[] serialNumber = org.getBytes();
		byte[] issuedDate = issuerId.getBytes();
		inData = new byte[inLength];
		Arrays.fill(inData, (byte)0);
		int idx = 0;
		System.arraycopy(serialNumber, 0, inData, idx, serialNumberCount);	idx += serialNumberCount;
		System.arraycopy(issuedDate, 0, inData, idx, issuerIdCount);		idx += issuerIdCount;
		System.arraycopy(partialModulusIfnMod, 0, inData, idx, partialModulusIfnMod_ln);		idx += partialModulusIfnMod_ln;
		System.arraycopy(orignalModulusIfnMod, 0, inData, idx, orignalModulusIfnMod_ln);		idx += orignalModulusIfnMod_ln;
		if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "setInData } Total Length : %x(%d)", idx, idx);
		setPolicy((byte)0xFF, (byte)1, (byte)1);
	}
	
	/**
	 * Used by run only when P2 is 0.
	 */
	protected byte[] analysisResponse(byte[] response){
		return buildOtpResponse(response, getModulus());
	}
	
	@Override
	protected Bundle run() throws SecureException {
		try {
			// The parent command runs first; its bundle supplies byteResult and is reused as the
			// return value.
			Bundle bundle = super.run();
			byte[] byteResult = bundle != null ? bundle.getByteArray("byteResult") : null;
			byte[] arrResponse = null;
			// With policyP3 equal to 0xFF no further APDU is sent, and the parent's result is put
			// back unchanged.
			if(policyP3 == (byte)0xFF){
				bundle.putByteArray("byteResult", byteResult);
				return bundle;
			}
			CLA = (byte)0x80;
			INS = (byte)0x32;
			P1 = (byte)0x00;
			// policyP3 becomes P2, and P2 later decides whether the reply is merged with the
			// modulus.
			P2 = policyP3;
			
			if(m_Card.getConstants().DEBUG()) ATLog.d_f( LOG_TAG, LOG_PREFIX9 + "run - %d:%x %s", inData.length, inData.length, ByteUtils.BytesToHexString(inData, 0, 10));
			arrResponse = Transmit(CLA, INS, P1, P2, inData, (short)-128);
			if(P2 != (byte)0x00){
				byte[] asdf = new byte[130];
				Arrays.fill(asdf, (byte)0);
				System.arraycopy(arrResponse, 0, asdf, 128, 2);
			}
			OnTransmit(LOG_PREFIX9 + "run IssueOtp", arrResponse);
			
			if(m_Card.getConstants().DEBUG()){
				ATLog.d( LOG_TAG, LOG_PREFIX9 + "run }");
			}
			// Any non-success status ends the command with COMMON_FAIL_GENERAL before the reply is
			// used.
			if (!IsResponseSuccess(arrResponse)) {
				throw new SecureException(MobileSignError.COMMON_FAIL_GENERAL.getCode(), MobileSignError.COMMON_FAIL_GENERAL.getMsg());
			}
			if(P2 == (byte)0x00){
				arrResponse = analysisResponse(arrResponse);
				if(m_Card.getConstants().DEBUG()) ATLog.d( LOG_TAG, LOG_PREFIX9 + "run }");
				bundle.putByteArray("byteResult", arrResponse);
				return bundle;
			}
			else{
				bundle.putByteArray("byteResult", arrResponse);
				return bundle;
			}
		} catch (SecureException e) {
			// SecureException is rethrown with the same code and message; any other exception
			// becomes a CustomException carrying its message.
			throw new SecureException(e.getErrorCode(), e.getErrorMessage());
		} catch (Exception e) {
			throw new CustomException(e.getMessage());
		}
	}
}
