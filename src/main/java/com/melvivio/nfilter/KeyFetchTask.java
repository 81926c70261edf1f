package com.melvivio.nfilter;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Downloads the keypad's key text from a URL; the result is "" when it can't be had. */
public class KeyFetchTask extends AsyncTask<String, Void, String> {
    private volatile String result = null;

    public String getResult() {
        return this.result;
    }

    @Override
    protected String doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            this.result = out.toString().trim();
        } catch (Exception e) {
            this.result = "";
        }
        return this.result;
    }
}
