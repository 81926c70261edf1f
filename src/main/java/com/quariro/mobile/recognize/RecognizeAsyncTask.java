/*
 * Base for recognition tasks that own one native reader per run. onPreExecute initializes the
 * reader and selects a recognition domain for the type. doInBackground hands control to the
 * subclass's recognize for type 10 or recognizeRotate for all others, and onPostExecute releases
 * the reader and calls the IRecognizeCallback. The three constructors prepare the regions a
 * subclass may read: a guide rectangle with derived inner and outer rectangles, four edge points,
 * or a guide plus recognition and screen rectangles. setLanguage, setRotation and
 * setRecognizeCallback take effect only if called before the stage that reads them.
 */
package com.quariro.mobile.recognize;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.util.CommonUtils;

import java.util.Vector;

public abstract class RecognizeAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Created in every constructor and nulled by releaseReader, so it is usable only between
	 * onPreExecute and onPostExecute.
	 */
	protected IZMobileReaderJNI mIZMobileReader;
	protected Context mContext;
	/**
	 * The first constructor fills all three rectangles, left empty for type 6; the third sets only
	 * mRoi; the edge-point constructor leaves all three null.
	 */
	protected Rect mRoi;
	protected Rect mInnerRoi;
	protected Rect mOutterRoi;
	private String domainDataPath;
	private String domainLexPath;
	private String bizRegiDbPath;
	protected Point[] mEdgePoints;
	protected int mRotation;
	private IRecognizeCallback recognizeCallback;
	protected int mRecogType;
	/**
	 * Read only by setupDomain for type 4: 0, 1 and 2 each pick a lexicon, and other values keep
	 * the profile's current file with language code 0.
	 */
	private int language = 0;
	protected boolean mIsAutoCrop;

	/**
	 * Set only by the third constructor and passed on only for type 10, through recognize.
	 */
	private Rect roi;
	private Rect screenRoi;

	public RecognizeAsyncTask(Context context, Rect roi, String domainDataPath, String domainLexPath,
							  String bizRegiDbPath, int type, boolean isAutoCrop) {
		this.mContext = context;
		mIZMobileReader = new IZMobileReaderJNI();

		mRoi = new Rect();
		mInnerRoi = new Rect();
		mOutterRoi = new Rect();
		CommonUtils.log("e", "mleader roi = " + roi);

		// Type 6 keeps empty rectangles and ignores the passed roi. Otherwise the inner rectangle
		// shrinks by 20% of the size on each side, and the outer one grows by half the left and
		// top offsets: roi (100,200,500,600) gives inner (180,280,420,520) and outer
		// (50,100,550,700).
		if(type != 6) {
			mRoi = roi;
			mInnerRoi.left = (int) (roi.left + roi.width() * 0.2);
			mInnerRoi.right = (int) (roi.right - roi.width() * 0.2);
			mInnerRoi.top = (int) (roi.top + roi.height() * 0.2);
			mInnerRoi.bottom = (int) (roi.bottom - roi.height() * 0.2);

			mOutterRoi.left = (int) (roi.left - roi.left * 0.5);
			mOutterRoi.right = (int) (roi.right + roi.left * 0.5);
			mOutterRoi.top = (int) (roi.top - roi.top * 0.5);
			mOutterRoi.bottom = (int) (roi.bottom + roi.top * 0.5);
		}

		this.domainDataPath = domainDataPath;
		this.domainLexPath = domainLexPath;
		this.bizRegiDbPath = bizRegiDbPath;
		this.mRecogType = type;
		this.mIsAutoCrop = isAutoCrop;
		this.mRotation = 0;
	}

	/**
	 * Edge-point variant: no rectangles are created, so mRoi, mInnerRoi and mOutterRoi stay null.
	 */
	public RecognizeAsyncTask(Context context, Point[] edgePoint, String domainDataPath, String domainLexPath,
							  String bizRegiDbPath, int type, boolean isAutoCrop) {
		this.mContext = context;
		mIZMobileReader = new IZMobileReaderJNI();

		this.mEdgePoints = edgePoint;

		this.domainDataPath = domainDataPath;
		this.domainLexPath = domainLexPath;
		this.bizRegiDbPath = bizRegiDbPath;
		this.mRecogType = type;
		this.mIsAutoCrop = isAutoCrop;
		this.mRotation = 0;
	}

	/**
	 * Keeps roi as mRoi plus the recognition and screen rectangles used for type 10; the inner and
	 * outer rectangles stay null.
	 */
	public RecognizeAsyncTask(Context context, Rect roi, String domainDataPath, String domainLexPath,
							  String bizRegiDbPath, int type, boolean isAutoCrop, Rect recogRoi, Rect screenRoi) {
		this.mContext = context;
		mIZMobileReader = new IZMobileReaderJNI();

		this.domainDataPath = domainDataPath;
		this.domainLexPath = domainLexPath;
		this.bizRegiDbPath = bizRegiDbPath;
		this.mRecogType = type;
		this.mIsAutoCrop = isAutoCrop;

		this.mRoi = roi;
		this.mRotation = 0;

		this.roi = recogRoi;
		this.screenRoi = screenRoi;
	}

	private void initReader() {
		// The return code is only logged, and setupDomain runs regardless of it.
		int nRet = mIZMobileReader.init(mContext);
		CommonUtils.log("d", "[인식기] 초기화 :" +nRet);
	}

	private void releaseReader() {
		if (mIZMobileReader != null) {
			mIZMobileReader.release();
			mIZMobileReader = null;
		}
	}

	/**
	 * Maps the recognition type to a native domain code; types 3 and 8 share a domain, and an
	 * unlisted type sets no domain but still gets the configuration below.
	 */
	private void setupDomain() {
		Vector<String> listDataPath = new Vector<String>();
		Vector<String> listLexPath = new Vector<String>();
		listDataPath.add(domainDataPath);
		listLexPath.add(domainLexPath);

		int nRet = -1;

		switch (mRecogType) {
			case 1:
				mIZMobileReader.setDomain(10, listDataPath, listLexPath);
				break;
			case 3:
			case 8:
				mIZMobileReader.setDomain(11, listDataPath, listLexPath);
				break;
			case 4:

				int languageCode = 0;
				MIDReaderProfile profile = MIDReaderProfile.getInstance();
				CommonUtils.log("e", "mleader mLanguage = " + language);
				// The chosen lexicon name is written into the shared profile singleton, so it
				// persists for later tasks; languages above 2 reuse whatever name is already
				// there.
				if(language == 0) {
					profile.LEX_FILE_NAME = "InzBrKr.lex";
					languageCode = 0;
				} else if(language == 1) {
					profile.LEX_FILE_NAME = "InzBrLt.lex";
					languageCode = 10;
				} else if(language == 2) {
					profile.LEX_FILE_NAME = "InzBrCn.lex";
					languageCode = 50;
				} else {
					languageCode = 0;
				}

				Vector<String> passportLexPath = new Vector<String>();
				// The lexicon is saved as a data file, and its path replaces domainLexPath for
				// this task.
				domainLexPath = CommonUtils.saveDataFile(mContext, profile.LEX_FILE_NAME, false);
				passportLexPath.add(domainLexPath);

				mIZMobileReader.setDomain(20, listDataPath, passportLexPath);

				nRet = mIZMobileReader.setLanguageCode(languageCode, 31);
				break;
			case 5:
				mIZMobileReader.setDomain(30, listDataPath, listLexPath);
				break;
			case 6:
				mIZMobileReader.setDomain(40, listDataPath, listLexPath);
				mIZMobileReader.setBizRegiDb(bizRegiDbPath);
				break;
			case 10:
				nRet = mIZMobileReader.setDomain(50, listDataPath, listLexPath);
				break;
			case 16:
				nRet = mIZMobileReader.setDomain(60, listDataPath, listLexPath);
				break;
		}
		// Only types 4, 10 and 16 record a return code; the others log -1.
		CommonUtils.log("e", "mleader SETDOMAIN results " + nRet);

		// Type 8 gets the paper setting; every other type gets the maximum candidate region count
		// from the profile.
		if(mRecogType == 8) {
			mIZMobileReader.setConfigurations(10, 5002, "paper");
		} else {
			mIZMobileReader.setConfigurations(10, 5003, String.valueOf(MIDReaderProfile.getInstance().OCR_PAGEUTIL_MAX_CAND_REGION));
		}
	}

	/**
	 * Called only for type 10, with the rectangles from the third constructor.
	 */
	protected abstract void recognize(Context context, Rect roi, Rect screenRoi);

	/**
	 * Called for every type other than 10; subclasses read the rotation through getRotate.
	 */
	protected abstract void recognizeRotate(Context context);

	protected Point[] getEdgePoints() {
		return mEdgePoints;
	}


	protected int getRotate() {
		return this.mRotation;
	}

	/**
	 * Runs on the UI thread before doInBackground, always initializing the reader before setting
	 * its domain.
	 */
	@Override
	protected void onPreExecute() {
		initReader();
		setupDomain();
		super.onPreExecute();
	}

	public void setLanguage(int mLanguage) {
		this.language = mLanguage;
	}

	public void setRecognizeCallback(IRecognizeCallback recognizeCallback) {
		this.recognizeCallback = recognizeCallback;
	}

	public void setRotation(int degree) {
		this.mRotation = degree;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(mRecogType == 10) {
			this.recognize(mContext, roi, screenRoi);
		} else {
			this.recognizeRotate(mContext);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Releases the reader before notifying. When faceprint use is on and the stored result
		// carries 353637664, it marks the result QA-checked. recognizeCallback must have been set
		// by this point.
		releaseReader();
		MIDReaderProfile profile = MIDReaderProfile.getInstance();
		if(profile.IS_USE_FACEPRINT) {
			RecognizeResult re = RecognizeResult.getInstance();
			if(re.getRetValue() == 353637664) {
				re.setQAChecked(true);
			}
		}
		recognizeCallback.onFinish();
		super.onPostExecute(result);
	}
}
