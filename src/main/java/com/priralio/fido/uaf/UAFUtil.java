package com.priralio.fido.uaf;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priralio.fido.asm.process.protocol.AppRegistration;
import com.priralio.fido.uaf.protocol.Authenticator;
import com.priralio.fido.uaf.protocol.ChannelBinding;
import com.priralio.fido.uaf.protocol.FinalChallengeParams;
import com.priralio.fido.uaf.protocol.MatchCriteria;
import com.priralio.fido.uaf.protocol.Policy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class UAFUtil {
    private static final String TAG = "UAFUtil";

    /**
     * FinalChallengeParams 생성
     */
    static String buildFinalChallenge(String appID, String facetID, String challenge,
            String channelBinding) {

        // Builds FinalChallengeParams as JSON and returns it as URL-safe Base64 with no padding
        // and no line breaks. A null or empty channelBinding leaves an empty ChannelBinding in
        // place. Gson omits its null fields by default, so that binding is written as an empty
        // object rather than as null.
        Gson gson = new GsonBuilder().create();

        ChannelBinding binding = new ChannelBinding();
        if (!TextUtils.isEmpty(channelBinding)) {
            binding = gson.fromJson(channelBinding, ChannelBinding.class);
        }

        FinalChallengeParams params = new FinalChallengeParams();

        // Only a null appID falls back to facetID. An empty but non-null appID is kept as it is.
        if (appID != null) {
            params.setAppID(appID);
        } else {
            params.setAppID(facetID);
        }

        params.setChallenge(challenge);
        params.setFacetID(facetID);
        params.setChannelBinding(binding);

        String finalChallenge_String = gson.toJson(params);

        // The flags change the result. For example, 4 JSON bytes encode to 6 characters here,
        // against 8 with padding. URL_SAFE uses '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(finalChallenge_String.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Collects every authenticator that satisfies any one of the criteria together with any one
     * registration. Returns an empty list, never null, when the criteria or authenticator array is
     * null or empty. A null or empty registration array counts as one null registration, so only
     * criteria that need no registration can match. An authenticator is added once for each
     * matching (criteria, registration) pair, so it can appear several times in the list.
     */
    private static ArrayList<Authenticator> filterAuthenticators(Authenticator[] authenticatorInfoList, AppRegistration[] appRegistrationList, MatchCriteria[] matchCriterias) {
        ArrayList<Authenticator> matchedAuthList = new ArrayList<>();
        MatchCriteria matchCriteria;
        Authenticator authenticator;
        int matchCriteriaSize;
        int authenticatorSize;
        int appRegistrationSize;
       // #0. matchCriteria, registration, availableAuthenticators
        if (matchCriterias != null
                && (matchCriteriaSize = matchCriterias.length) > 0
                && authenticatorInfoList != null
                && (authenticatorSize = authenticatorInfoList.length) > 0
        ) {
            if (appRegistrationList == null || appRegistrationList.length == 0) {
                appRegistrationList = new AppRegistration[] { null };
            }
            appRegistrationSize = appRegistrationList.length;
            // The loop order is criteria, then authenticators, then registrations, so the result
            // is grouped by criteria in input order.
            for (int i = 0; i < matchCriteriaSize; i++) {
                matchCriteria = matchCriterias[i];
                for (int j = 0; j < authenticatorSize; j++) {
                    authenticator = authenticatorInfoList[j];
                    for (int k = 0; k < appRegistrationSize; k++) {
                        if (matchAuthenticator(authenticator, appRegistrationList[k], matchCriteria)) {
                            matchedAuthList.add(authenticator);
                        }
                    }
                }
            }
        }

        return matchedAuthList;
    }


    /**
     * Returns null only for a null policy. Each non-empty row of accepted becomes one list of the
     * authenticators that match any criteria in that row. Rows that match nothing are left out, so
     * result indices do not line up with policy rows. An empty result means no row matched.
     */
    static ArrayList<ArrayList<Authenticator>> matchPolicy(Policy policy, Authenticator[] authenticatorInfoList, AppRegistration[] appRegistrationList) {
        // #0. matchCriteria, registration, availableAuthenticators array
        if (policy == null) {
            return null;
        }
        ArrayList<ArrayList<Authenticator>> acceptedTwoDimensionalArrayList = new ArrayList<>();
        ArrayList<Authenticator> disallowedArrayList = null;
        ArrayList<Authenticator> acceptedArrayList = null;

        MatchCriteria[][] acceptedArray = policy.getAccepted();
        MatchCriteria[] disallowedArray = policy.getDisallowed();
        //#1. APPID 있는 경우에 별도 처리 할것. 현재는 미처리
        //#2. accept 처리
        if (acceptedArray != null && acceptedArray.length > 0) {
            for (MatchCriteria[] acceptedMatchCriteriaArray : acceptedArray) {
                // Null or empty rows are skipped and never produce a list.
                if(acceptedMatchCriteriaArray == null || acceptedMatchCriteriaArray.length <= 0) {
                    continue;
                }
                //#3. 배열 안의 MatchCriteria 중 하나라도 매칭되는 authenticator 를 모은다.
                acceptedArrayList = filterAuthenticators(authenticatorInfoList, appRegistrationList, acceptedMatchCriteriaArray);

                new StringBuilder("checkPolicy acceptedArrayList size : ").append(acceptedArrayList.size());

                if (acceptedArrayList.size() > 0) {
                    acceptedTwoDimensionalArrayList.add(acceptedArrayList);
                }

            }
        }
        new StringBuilder("checkPolicy before acceptedTwoDimensionalArrayList size : ").append(acceptedTwoDimensionalArrayList.size());

        //#4. disallowedList 처리
        if (disallowedArray != null && disallowedArray.length > 0) {
            // Disallowed criteria use the same registration-aware matching as the accepted ones.
            disallowedArrayList = filterAuthenticators(authenticatorInfoList, appRegistrationList, disallowedArray);
        }

        if (disallowedArrayList != null && !disallowedArrayList.isEmpty()) {
            new StringBuilder("checkPolicy disallowedArrayList size : ").append(disallowedArrayList.size());
            //#10. accepted - 즉 accepted 의 각각의 array 들에서 갖고 있는 authenticator 가 disallowedList 에 있으면 제거한다.
            Iterator<ArrayList<Authenticator>> iterator = acceptedTwoDimensionalArrayList.iterator();
            // Iterator.remove lets emptied lists be dropped during the walk without a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                ArrayList<Authenticator> acceptedList = iterator.next();
                // Authenticator does not override equals, so removal is by identity. Only the same
                // instances from authenticatorInfoList are removed, and every duplicate copy goes.
                acceptedList.removeAll(disallowedArrayList);
                if(acceptedList.isEmpty()){
                    iterator.remove();
                }
            }
        }
        new StringBuilder("checkPolicy after acceptedTwoDimensionalArrayList size : ").append(acceptedTwoDimensionalArrayList.size());
        return acceptedTwoDimensionalArrayList;
    }

    /**
     * Every non-null field of matchCriteria is a condition, and all conditions must hold. Returns
     * false when no field is set (count stays 0), when a needed authenticator or registration is
     * null, or when any condition fails. vendorID, authenticatorVersion and exts are not tested
     * here.
     */
    private static boolean matchAuthenticator(Authenticator authenticator, AppRegistration appRegistration, MatchCriteria matchCriteria) {
        boolean matches = true;
        int count = 0;
        if (matchCriteria == null) {
            return false;
        }
        // #5. MatchCriteria 의 각 항목은 and 관계 이기 때문에 모두 처리가 되어야 한다.
        // 그 중 하나라도 매칭되는 것이 없으면 false 처리 해야하기 때문에 어떤 과정을 거치든 마지막에 모두 true 여야 한다.

        //#7. searching 할 MatchCriterias 의 aaid 가 null 이 아닌 경우 해당 aaid 를 검사해야 함.
        if (matchCriteria.getAaid() != null) {
            //#8. aaid 가 있는 경우 authenticator 가 반드시 있어야 한다.
            if (authenticator == null) {
                return false;
            }
            // #9. aaid 가 있는 경우 해당 aaid 를 가진 authenticator 는 반드시 있어야 한다.
            count++;
            // When an aaid list is set, the authenticator's own aaid must be in it.
            matches &= matchCriteria.matchesAAID(authenticator.getAaid());
            new StringBuilder("matchCriteria.aaid : ").append(Arrays.toString(matchCriteria.getAaid()));
            new StringBuilder("matchCriteria.aaid : ").append(authenticator.getAaid());
            new StringBuilder("matches aaid : ").append(matches);
        }

        //#11. keyIDs 처리
        if (matchCriteria.getKeyIDs() != null) {
            // keyIDs are tested against the registration, not the authenticator. A null
            // appRegistration therefore fails even when the authenticator matches.
            if (appRegistration == null) {
                return false;
            }
            // The registration's aaid must also be in the criteria's aaid list. Since matchesAAID
            // is false for a null list, keyIDs without an aaid list never match.
            count++;
            //aaid 와 keyIds 를 모두 갖고있는 appRegistration 이 필요
            matches &= matchCriteria.matchesAAID(appRegistration.getAaid());
            // matchesKeyIDs returns null when nothing is shared or when either list is null or
            // empty. All of these cases fail the match.
            matches &= matchCriteria.matchesKeyIDs(appRegistration.getKeyIDs()) != null;
            new StringBuilder("AppRegistration.aaid : ").append(appRegistration.getAaid());
            new StringBuilder("matchCriteria.keyIds : ").append(Arrays.toString(matchCriteria.getKeyIDs()));
            new StringBuilder("AppRegistration.keyIds : ").append(Arrays.toString(appRegistration.getKeyIDs()));
            new StringBuilder("matches keyIDs : ").append(matches);
        }

        //#14. UserVerification 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getUserVerification() != null) {
            //authenticatorInfo 의 userVerification 이 바로 detect
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesUserVerification(authenticator.getUserVerification());
            new StringBuilder("matchesUserVerification result : ").append(matches);
        }
        //#14. keyProtection 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getKeyProtection() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesKeyProtection(authenticator.getKeyProtection());
            new StringBuilder("matchesKeyProtection result : ").append(matches);
        }

        //#14.  matcherProtection 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getMatcherProtection() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesMatcherProtection(authenticator.getMatcherProtection());
            new StringBuilder("matchesMatcherProtection result : ").append(matches);
        }

        //#14.  attachmentHint 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getAttachmentHint() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesAttachmentHint(authenticator.getAttachmentHint());
            new StringBuilder("matchesAttachmentHint result : ").append(matches);
        }

        //#14.  tcDisplay 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getTcDisplay() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesTCDisplay(authenticator.getTcDisplay());
            new StringBuilder("matchesTCDisplay result : ").append(matches);
        }

        //#14. Authentication algorithm 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getAuthenticationAlgorithms() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesAuththencationAlgorithms(authenticator.getAuthenticationAlgorithm());
            new StringBuilder("matchesAuththencationAlgorithms result : ").append(matches);
        }

        //#14. assertionSchemes 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getAssertionSchemes() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesAssertionSchemes(authenticator.getAssertionScheme());
            new StringBuilder("matchesAssertionSchemes result : ").append(matches);
        }
        //#14. attestationTypes 이 있고 optional 이기 때문에 detect 가 있으면 반드시 match 되어야 함.
        if (matchCriteria.getAttestationTypes() != null) {
            if (authenticator == null) {
                return false;
            }
            count++;
            matches &= matchCriteria.matchesAttestationTypes(authenticator.getAttestationTypes());
            new StringBuilder("matchesAttestationTypes result : ").append(matches);
        }

        new StringBuilder("matches result : ").append(count > 0 && matches);

        // count > 0 stops a MatchCriteria with no fields set from matching every authenticator.
        return count > 0 && matches;
    }

}
