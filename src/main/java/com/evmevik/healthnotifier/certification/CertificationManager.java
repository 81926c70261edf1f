/*
 * Lists the certificates whose signing certificate and private key files are both present, either
 * under the app's files directory or under external storage, using the Xecure CertMgr. The
 * one-argument overload and checkCertPassword take their location from HancomCertLocationUtil,
 * which in turn calls back into getCertFileList. The class is a lazy singleton whose constructor
 * initializes the Xecure core config.
 */
package com.evmevik.healthnotifier.certification;

import android.content.Context;
import android.os.Environment;

import com.evmevik.healthnotifier.util.Log;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CertificationManager {
    private final String TAG = "CertificationManager";
    /**
     * Passed as the certificate-type argument to both getCertTree and getPolicyIDWithSubjectDN.
     */
    private final int CERT_TYPE = 2;
    //인증서 검색 조건
    private final static int SEARCH_CONDITION = 0;
    //인증서 위치 ID(SDCARD)
    private final static int MEDIA_ID_SDCARD = 101;
    //인증서 위치 ID(APP_DATA)
    private final static int MEDIA_ID_APPDATA = 1401;
    /**
     * Created lazily without synchronization; only the Context of the first getInstance call is
     * used for initialization.
     */
    private static CertificationManager instance;

    private CertificationManager(Context context) {
        //CertMgr 초기화
        XUtil.initializeXecureCoreConfig(context, false);
    }

    /**
     * Picks the media ID the same way the one-argument getCertFileList does, and returns true only
     * when verifyPassword reports 0.
     */
    public static boolean checkCertPassword(Context context, String certPwd, String keyPwd) {
        int mediaType;
        if (HancomCertLocationUtil.getInstance().isCheckLocationAppData(context)) {
            mediaType = MEDIA_ID_APPDATA;
        } else {
            mediaType = MEDIA_ID_SDCARD;
        }
        CertMgr certMgr = CertMgr.getInstance();
        int result = certMgr.verifyPassword(mediaType, 14, certPwd, keyPwd);
        return result == 0;
    }

    public static CertificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CertificationManager(context);
        }
        return instance;
    }

    /*
     * 가지고 있는 인증서 정보 가져오기 (현재 APP에서 사용하고 있는 경로에 있는 인증서)
     */
    public ArrayList<CertFileInfo> getCertFileList(Context activity) {
        // HancomCertLocationUtil decides the location by scanning app data, and possibly external
        // storage, through getCertFileList. So one call here can run up to three scans.
        return getCertFileList(activity, HancomCertLocationUtil.getInstance().isCheckLocationAppData(activity));
    }

    /*
     * 가지고 있는 인증서 정보 가져오기
     */
    public ArrayList<CertFileInfo> getCertFileList(Context activity, boolean isAppData) {
        ArrayList<CertFileInfo> resultList = new ArrayList<>(); //최종 결과를 담을 그릇
        ArrayList<XDetailData> certList = new ArrayList<>(); //복사된 인증서 정보
        
        int mediaType; //XECUREWEB MEDIA TYPE (SDCARD:101 APPDATA:1401)

        //인증서 저장 위치가 EXTERNAL STORAGE 인지 APPDATA 인지 받아와서 검색할 위치를 지정한다.
        if (isAppData) mediaType = MEDIA_ID_APPDATA;
        else mediaType = MEDIA_ID_SDCARD;

        CertMgr certMgr = CertMgr.getInstance(); //CertMgr 인스턴스

        //이용 가능한 미디어의 정보를 가져온다.
        String queryMediaTree = certMgr.getMediaList(mediaType - 1, 1, 1);
        Log.log(TAG, "mediaList : " + queryMediaTree);

        StringTokenizer st = new StringTokenizer(queryMediaTree, "\t\n");
        while (st.hasMoreTokens()) {
            int mediaID = Integer.parseInt(st.nextToken());
            Log.log(TAG, "mediaID : " + mediaID);

            String xmlCertFiles = certMgr.getCertTree(mediaID, CERT_TYPE, SEARCH_CONDITION, 5, "", "");
            // The list is reused for every media ID, so it is cleared to keep entries from the
            // previous media out of this pass.
            certList.clear();
            certList.addAll(XDetailDataParser.parse(xmlCertFiles, 3, mediaID));
            Log.log(TAG, "certList size : " + certList.size());

            for (int i = 0; i < certList.size(); i++) {
                XDetailData certInfo = certList.get(i);
                String subjectRdn = certInfo.getValue(2);
                Log.log(TAG, "subjectRdn : " + subjectRdn);

                //인증서 복사본의 경로를 구한다
                int start = subjectRdn.indexOf("o=");
                int end = subjectRdn.indexOf(",c=");
                String npKIType = subjectRdn.substring(start + 2, end);
                String root = activity.getFilesDir() + "/NPKI"; //단말 데이터/NPKI
                if (!isAppData) { //외부스토리지를 검색
                    root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI";
                }
                // The full path is root/XYZ/USER/<subject DN>/signCert.der, with signPri.key in
                // the same folder.
                String signCertPath = root + "/" + npKIType + "/USER/" + subjectRdn + "/signCert.der";
                String signKeyPath = root + "/" + npKIType + "/USER/" + subjectRdn + "/signPri.key";

                //인증서 파일 확인
                File signFile = new File(signCertPath);
                File keyFile = new File(signKeyPath);
                Log.log(TAG, "signFile : " + signCertPath + "\nkeyFile : " + signKeyPath);
                Log.log(TAG, "signFile : " + signFile.exists() + "   keyFile : " + keyFile.exists());

                // This policy ID is what CertFileInfo stores as oidName; column 1 is read only for
                // logging.
                String poolId = certMgr.getPolicyIDWithSubjectDN(mediaID, CERT_TYPE, subjectRdn);
                Log.log(TAG, "getPolicyIDWithSubjectDN : " + poolId);
                String oidName = certInfo.getValue(1);
                Log.log(TAG, "POLICY_ID : " + oidName);
                // Certificates missing either file are skipped without notice.
                if (signFile.exists() && keyFile.exists()) {
                    resultList.add(new CertFileInfo(certInfo, signCertPath, signKeyPath, poolId));
                }
            }
        }
        Log.log(TAG, "list size : " + resultList.size());
        return resultList;
    }

    /*
     * 초기구동시 인증서 존재여부 확인
     */
    public boolean isExistCertFile(Context activity) {
        // Runs a full scan and reports whether at least one usable certificate exists.
        ArrayList<CertFileInfo> certList = getCertFileList(activity);
        return certList.size() > 0;
    }
}
