/*
 * Answers a get-info request by describing every authenticator index the manager reports as valid.
 * For each index it fills an AuthenticatorInfo with metadata looked up in the manager under the
 * current algorithm mode, then adds that authenticator's PNG display descriptors. All results are
 * put into one GetInfoOut and sent with SUCCESS. The algorithm mode is read from the element once
 * at the start and shared by both fill methods.
 */
package com.priralio.fido.asm.process;

import android.content.Context;

import com.google.gson.Gson;
import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.ASMManager;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.process.protocol.AuthenticatorInfo;
import com.priralio.fido.asm.process.protocol.DisplayPNGCharacteristicsDescriptor;
import com.priralio.fido.asm.process.protocol.GetInfoOut;
import com.priralio.fido.asm.process.protocol.Version;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;

import java.util.HashMap;

final class ASMGetInfo extends ASMBaseProcess<GetInfoOut> {

    private static final String logTag = ASMGetInfo.class.getSimpleName();

    private ASMManager.IASMManager asmManager;

    /**
     * Used when no element exists; otherwise the element's mode replaces it before any lookup.
     */
    private byte algMode = 0;

    ASMGetInfo(Context context, ASMProcessListener<GetInfoOut> listener) {
        super(context, listener);
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    public void execute() {
        asmManager = ASMManager.getInstance().getManager(context);

        IElement element = ElementManager.getInstance().getElement(context);
        if (element != null) {
            algMode = element.getAlgMode();
        }

        // The order of this array sets the order of the returned authenticator list.
        Integer[] authenticatorIndexes = asmManager.getValidAuthenticatorIndex();
        int count = authenticatorIndexes.length; // Authenticator의 갯수

        AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[count];
        for (int i = 0; i < count; ++i) {
            authenticatorInfos[i] = new AuthenticatorInfo();

            fillInfo(authenticatorInfos[i], authenticatorIndexes[i]);
            fillDescriptors(authenticatorInfos[i], authenticatorIndexes[i]);
        }

        GetInfoOut args = new GetInfoOut();
        args.setAuthenticators(authenticatorInfos);

        ASMResponse<GetInfoOut> response = new ASMResponse<>();
        response.setResponseData(args);
        response.setResult(ResultCode.SUCCESS);

        sendResult(response);
    }

    private void fillInfo(AuthenticatorInfo authenticatorInfo, int authenticatorIndex) {
        Gson gson = new Gson();

        authenticatorInfo.setAaid(asmManager.getAAID(authenticatorIndex, algMode));
        // The manager supplies the versions as JSON text, which Gson parses into a Version array.
        authenticatorInfo.setAsmVersions(gson.fromJson(asmManager.getJsonVersion(authenticatorIndex, algMode), Version[].class));
        authenticatorInfo.setAssertionScheme(asmManager.getAssertionScheme(authenticatorIndex, algMode));
        authenticatorInfo.setAttachmentHint(asmManager.getAttachmentHint(authenticatorIndex, algMode));
        // The int array is written as JSON and parsed back as short[]; for example {1, 2} becomes
        // "[1, 2]" and then short[]{1, 2}, and an empty array becomes "[]" and an empty short[].
        int[] attestationTypes = asmManager.getAttestationTypes(authenticatorIndex, algMode);
        String attestationString = "[";
        for (int i = 0 ; i < attestationTypes.length ; i++) {
            attestationString += attestationTypes[i];
            if (i != attestationTypes.length -1) {
                attestationString +=", ";
            }
        }
        attestationString += "]";
        authenticatorInfo.setAttestationTypes(gson.fromJson(attestationString, short[].class));
        authenticatorInfo.setAuthenticationAlgorithm(asmManager.getAuthenticationAlg(authenticatorIndex, algMode));
        // The int index is narrowed to the short type of the field.
        authenticatorInfo.setAuthenticatorIndex((short)authenticatorIndex);
        authenticatorInfo.setDescription(asmManager.getDescription(authenticatorIndex, algMode));
        authenticatorInfo.setHasSettings(asmManager.isHasSetting(authenticatorIndex, algMode));
        authenticatorInfo.setIcon(asmManager.getIcon(authenticatorIndex, algMode));
        authenticatorInfo.setKeyProtection(asmManager.getKeyProtection(authenticatorIndex, algMode));
        authenticatorInfo.setMatcherProtection(asmManager.getMatcherProtection(authenticatorIndex, algMode));
        authenticatorInfo.setRoamingAuthenticator(asmManager.isRoamingAuthenticator(authenticatorIndex, algMode));
        authenticatorInfo.setSecondFactorOnly(asmManager.isSecondFactorOnly(authenticatorIndex, algMode));
        // Parsing "[]" gives an empty String array rather than null.
        authenticatorInfo.setSupportedExtensionIDs(gson.fromJson("[]", String[].class));
        authenticatorInfo.setTcDisplay(asmManager.getTCDisplay(authenticatorIndex, algMode));
        authenticatorInfo.setTcDisplayContentType(asmManager.getDisplayContentType(authenticatorIndex, algMode));
        authenticatorInfo.setTitle(asmManager.getTitle(authenticatorIndex, algMode));
        authenticatorInfo.setUserEnrolled(asmManager.isUserEnrolled(authenticatorIndex, algMode));
        authenticatorInfo.setUserVerification(asmManager.getUserVerification(authenticatorIndex, algMode));
    }

    private void fillDescriptors(AuthenticatorInfo authenticatorInfo, int authenticatorIndex) {
        DisplayPNGCharacteristicsDescriptor[] pngArray = null;

        // A count of zero gives an empty descriptor array rather than null.
        int pngCount = asmManager.getDisplayPNGCharacteristicsLength(authenticatorIndex, algMode); // PNG 특성 정보 갯수

        pngArray = new DisplayPNGCharacteristicsDescriptor[pngCount];

        for (int j = 0 ; j < pngCount; j++) {
            HashMap<String, Integer> pngDescriptor = asmManager.getDisplayPNGCharacteristics(authenticatorIndex, j, algMode); // PNG 특성 정보

            pngArray[j] = new DisplayPNGCharacteristicsDescriptor();
            // The map is read by fixed keys; a missing key among the last five makes byteValue
            // throw.
            pngArray[j].setWidth(pngDescriptor.get("width"));
            pngArray[j].setHeight(pngDescriptor.get("height"));
            // byteValue keeps only the low eight bits, so 8 stays 8 while 300 would become 44.
            pngArray[j].setBitDepth(pngDescriptor.get("bitDepth").byteValue());
            pngArray[j].setColorType(pngDescriptor.get("colorType").byteValue());
            pngArray[j].setCompression(pngDescriptor.get("compression").byteValue());
            pngArray[j].setFilter(pngDescriptor.get("filter").byteValue());
            pngArray[j].setInterlace(pngDescriptor.get("interlace").byteValue());
        }

        authenticatorInfo.setTcDisplayPNGCharacteristics(pngArray);
    }

}
