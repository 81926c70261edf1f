/*
 * Launches the camera into a temporary JPEG and turns a picked image URI into a Base64 string for
 * a callback. The lazily created singleton keeps photoFile between startCapture and getPhotoUri.
 * getPhotoUri returns the capture file only after startCapture has run on the same instance, and
 * each new capture replaces it. loadContent resolves a URI to a file path through MediaStore, then
 * reads and encodes that file.
 */
package com.evmevik.b1s.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ImageUtils instance;
	
	// 외부 저장소 경로
	private static final String UPLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator
			+ "upload";
	private static final String PHOTO_DIR = UPLOAD_DIR + File.separator + "photo";

	public interface ImageCallback2 {
		void onEncoded(String imgVal);
	}

	/**
	 * Set by startCapture; null before any capture or when creating the temp file failed.
	 */
	private File photoFile;

	private ImageUtils() { }

	public static final ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	/**
	 * [API 19 이상]이미지 경로 반환
	 */
	@TargetApi(19)
	private File getFileFromUri(Activity activity, Uri uri) {
		String imagePath = "";
		// 경로에 ':'가 포함되면 문서 URI로 보고 ID로 이미지 경로를 조회
		boolean isGalleryUri = false;
		// Detection rests only on a colon in the URI path. Only the text between the first and any
		// second colon of the document ID is used as the MediaStore _ID.
		if (uri.getPath().contains(":")) {
			isGalleryUri = true;
		}
		if (isGalleryUri) {
			String wholeID = DocumentsContract.getDocumentId(uri);
			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = {MediaStore.Images.Media.DATA};

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = activity.getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							column, sel, new String[]{id}, null);

			int columnIndex = cursor.getColumnIndex(column[0]);
			// With no matching row, imagePath stays empty, so the returned File has an empty path.
			if (cursor.moveToFirst()) {
				imagePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			String[] projection = {MediaStore.Images.Media.DATA};
			String uriString = uri.getLastPathSegment();
			// Content URIs are queried for their DATA column. Any other scheme, such as file, uses
			// the URI path directly.
			if (uri.getScheme().equalsIgnoreCase("content")) {
				Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					imagePath = cursor.getString(columnIndex);
				}
				cursor.close();
			} else {
				imagePath = uri.getPath();
			}
		}
		return new File(imagePath);
	}

	/**
	 * 임시 이미지파일 생성
	 */
	private File createImageFile() throws IOException {
		String imageFileName = "bank1sImg";
		// createTempFile inserts a generated unique part between prefix and suffix, so repeated
		// captures get separate files in the public Pictures directory.
		return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
	}

	/**
	 * getter photo uri
	 */
	public Uri getPhotoUri() {
		if(photoFile == null) {
			return null;
		}

		// Returns a file-scheme URI even on API 24 and later, where the camera was handed a
		// FileProvider content URI for the same file.
		return Uri.fromFile(photoFile);
	}

	/**
	 * 카메라 촬영 요청 (requestCode 10005)
	 */
	public final void startCapture(Activity activity) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			photoFile = createImageFile();

			Uri photoURI;
			// From API 24, file-scheme URIs passed to other apps are refused, so a FileProvider
			// content URI is built instead. Its authority must match a provider the app declares.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoURI = FileProvider.getUriForFile(activity,
						activity.getPackageName() + ".bank1s.fileprovider",
						photoFile);
			} else {
				photoURI = Uri.fromFile(photoFile);
			}
			// If file creation fails, photoFile is cleared and the intent goes out
			// without EXTRA_OUTPUT.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		} catch (IOException e) {
			photoFile = null;
		}

		activity.startActivityForResult(takePictureIntent, 10005);
	}

	/**
	 * 내부 처리 
	 */
	public final void loadContent(final Activity activity, final Uri uri, final ImageCallback2 imageCallback) {
		LogUtils.log("updateContent : ");
		File file = getFileFromUri(activity, uri);
		LogUtils.log("updateContent type : " + getMimeType(activity, uri));
		// The file is encoded only when a callback is given.
		if(imageCallback != null) {
			imageCallback.onEncoded(encodeToBase64(file));
		}
	}
	
	public String getMimeType(Activity activity, Uri uri) {
		ContentResolver cr = activity.getContentResolver();
		MimeTypeMap.getSingleton();
		return cr.getType(uri);
	}
	
	public String encodeToBase64(File file) {
		String imageString = new String();
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOS = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] bytes;
			byte[] buffer = new byte[1024];
			byteArrayOS = new ByteArrayOutputStream();
			int read = 0;
			// Reads in 1 KB chunks until read returns -1, holding every byte in memory before
			// encoding.
			while ((read = inputStream.read(buffer)) != -1) {
				byteArrayOS.write(buffer, 0, read);
			}
			bytes = byteArrayOS.toByteArray();
			// NO_WRAP produces one line with no inserted line breaks.
			imageString = new String(Base64.encodeToString(bytes, Base64.NO_WRAP));
		} catch (IOException e) {
		} finally{
			// If the file could not be opened, closing the null stream throws here and the method
			// returns null. A read failure after opening returns an empty string.
			try {		
				inputStream.close();
				byteArrayOS.close();
			} catch (Exception e) {
				return null;
			}	
		}
		return imageString;
	}
}
