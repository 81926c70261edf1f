/*
 * Keeps a small string key-value store in a file under the app's private files directory. The file
 * is loaded into a static Properties object whenever an instance is built, and rewritten whole on
 * every setProperty. Because the file, the Properties object and the lock are static, every
 * instance reads and writes the same data. getInstance hands out one shared instance, created on
 * the first call. Reads come from memory, so they see values set through any instance without
 * touching the file.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {


    private static final String propertyFileName = "property";

    /**
     * Shared in-memory copy of the file; each constructor call replaces it with a new, freshly
     * loaded object.
     */
    private static Properties properties;
    private static FileInputStream inputStream = null;
    private static FileOutputStream outputStream = null;
    private static File propertiesFile;
    /**
     * Held around loading and around each update-and-save, so two threads don't read and rewrite
     * the file at once.
     */
    private static ReentrantLock lock = new ReentrantLock();
    Context context;
    public static ShareProperty instance=null;
    String filePath;
    public ShareProperty(Context context){
        lock.lock();
        this.context=context;
        filePath = this.context.getFilesDir().getAbsolutePath()+propertyFileName;
        propertiesFile = new File(filePath);
        properties=new Properties();
        // An empty file is created on first use so the load below has something to read; if
        // creation fails the error is only printed and loading still proceeds.
        if(!propertiesFile.exists()){
            try {
                propertiesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            inputStream = new FileInputStream(propertiesFile);
            properties.load(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        lock.unlock();
    }
    public void setProperty(String key, String value) {
        lock.lock();
        // The whole set, not just this key, is written back after FileOutputStream truncates the
        // file; a failed write is only printed and the value stays set in memory.
        properties.setProperty(key, value);
        try {
            outputStream = new FileOutputStream(propertiesFile);
            properties.store(outputStream, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        lock.unlock();
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Creates the shared instance lazily; later calls ignore the passed Context and return the
     * first instance.
     */
    public static ShareProperty getInstance(Context context){
        if(instance==null){
            instance = new ShareProperty(context);
        }
        return instance;
    }
}
