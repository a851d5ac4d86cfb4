/*
 * Fetches text from a local file when the URL starts with "file:/", or otherwise with an HTTP GET,
 * and returns the whole body as a String, or null on failure. AyncRequest reports the result
 * through HttpURLDownCallBack. A local file is read on the calling thread, so Success runs before
 * AyncRequest returns, while a network URL is handled by requests on a new thread that then calls
 * Success. syncRequest makes the same split but returns the result directly, blocking the caller.
 */
package com.lanlevan.android_panoplayer.core;

import android.util.Log;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLDown {

    /**
     * Callers override Success; the default body does nothing, so a plain instance discards the
     * result.
     */
    public static class HttpURLDownCallBack{
        public void Success(final String result){}
    }

    //异步获取网络下载的数据
    public static void AyncRequest(final String url,final HttpURLDownCallBack callBack){

        // The local path comes from replacing "file:/" with "/", e.g. "file:/sdcard/pano.xml"
        // becomes "/sdcard/pano.xml".
        if (url.startsWith("file:/")){
            String strResult = "";
            String filePathString = url.replace("file:/", "/");
            File file = new File(filePathString);
            if (file.exists()){

                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(file));
                    String str;
                    // readLine strips line terminators, so a file holding "a\nb" arrives as "ab".
                    while ((str = in.readLine()) != null) {
                        strResult = strResult + str;
                    }
                    in.close();
                    // If reading throws, Success(null) is invoked, as for a missing file.
                    callBack.Success(strResult);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("PanoPlayer","FileNotFoundException");
                    callBack.Success(null);
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.Success(null);
                } finally {
                    IoUtils.closeSilently(in);
                }
            }else {
                // A missing file is reported as Success(null), the same value a read error gives.
                callBack.Success(null);
            }
        }else {
            // Success is called on this new thread, not on the thread that called AyncRequest.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = requests(url);
                    callBack.Success(result);
                }
            }).start();
        }
    }

    /**
     * Blocking GET that returns the full body, or null if any step throws, including
     * getInputStream for a status of 400 or above.
     */
    public static String requests(String url){
        HttpURLConnection connection = null;
        String result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            URL weburl = new URL(url);
            connection = (HttpURLConnection)weburl.openConnection();
            // Connecting and each read are limited to 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.connect();
            inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies the body in 1024-byte chunks until read returns -1; toString then decodes the
            // bytes with the platform default charset.
            while ((len = inputStream.read(buf)) > 0 ){
                outputStream.write(buf,0,len);
            }
            result = outputStream.toString();
        } catch (Exception e) {
            Log.e("PanoPlayer","requests  "+url+" failed");
            e.printStackTrace();
        }finally {
            // Runs on both success and failure, so each stream that was opened gets closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //同步获取文件或网络数据
    public static String syncRequest(String url){
        // Same local-file handling as AyncRequest, but a missing file or a read error returns null
        // instead of calling back.
        if (url.startsWith("file:/")){
            String strResult = "";
            String filePathString = url.replace("file:/", "/");
            File file = new File(filePathString);
            if (file.exists()){

                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(file));
                    String str;
                    while ((str = in.readLine()) != null) {
                        strResult = strResult + str;
                    }
                    in.close();
                    return strResult;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("PanoPlayer","FileNotFoundException");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(in);
                }
                return null;
            }else {
                return null;
            }
        }else {
            // Runs on the caller's thread, which waits out the connect and read timeouts set in
            // requests.
            return requests(url);
        }
    }
}
