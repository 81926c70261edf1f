/*
 * Turns update settings into a Map through Util.loadProperties. getUpdateMap reads them from an
 * existing folder. downloadUpdate first fetches a compressed package from Constants.updateUrl,
 * extracts it and reads the properties named by the site id. Failures are absorbed rather than
 * thrown, so callers get null or whatever was loaded and must handle null. needsUpdate always
 * reports false.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.BigIntKeyParser;
import com.dalleria.mvaccine.crypto.ChannelIO;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class UpdateDao {

    public Map getUpdateMap(Context context){

        String updateFolder  = BigIntKeyParser.decodeString("");

        Map map = null;

        try {
            // If loadProperties returns null, keySet throws a NullPointerException that is caught,
            // and null is returned.
            map  = Util.loadProperties(context, updateFolder);
            Iterator<String> k = map.keySet().iterator();
            while(k.hasNext() ){
                String key = k.next();
                String url = (String) map.get(key);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return map;
    }

    public Map downloadUpdate(Context context){
        Map map  = null;
        try {
            File file;
            try {
                // When the update URL contains the ChannelIO value and the decoded host cannot be
                // resolved, the download is skipped and null is returned.
                if((Constants.updateUrl.contains(ChannelIO.get(""))) && !Util.isHostResolvable(BigIntKeyParser.decodeString(""))) {
                    if(Constants.debug) {
                        ChannelIO.get("");
                        BigIntKeyParser.decodeString("");
                    }
                    return null;
                }

                VLog.log(ChannelIO.get(""),
                        new StringBuilder().insert(0, BigIntKeyParser.decodeString("")).append(Constants.updateUrl).append(Util.getSiteId()).append(ChannelIO.get("")).toString());
                // Both file names start with the site id, each followed by its own suffix; a null
                // result, or a NullPointerException on the way, returns null.
                file = Util.downloadFile(context, 
                        Constants.updateUrl,
                        new StringBuilder().insert(0, Util.getSiteId()).append(BigIntKeyParser.decodeString("")).toString(),
                        new StringBuilder().insert(0, Util.getSiteId()).append(ChannelIO.get("")).toString()
                );

                if(file==null){
                    return map;
                }
            } catch (NullPointerException e) {
                return map;
            }
            try{
                CompressionUtil compressionUtil = new CompressionUtil();
                File compressedFile = new File(file.getAbsolutePath());

                try {
                    // An extraction error is only printed; the downloaded archive is deleted
                    // either way, and the site id's properties are loaded from whatever is in
                    // place.
                    compressionUtil.extract(compressedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                compressedFile.delete();
                map = Util.loadProperties(context, Util.getSiteId());
            }catch(NullPointerException e){
            }
            return map;
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return map;
    }

    public boolean needsUpdate(Context context){
        return false;

    }
}
