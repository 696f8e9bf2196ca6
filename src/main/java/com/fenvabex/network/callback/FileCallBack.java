/*
 * Writes a download to destFileDir/destFileName, creating the directory if needed and overwriting
 * any existing file, and returns that File as the parsed result. The body is read in 2048-byte
 * chunks. After each chunk a progress update is posted to the HttpUtils handler, so onDownProgress
 * runs there rather than on the reading thread.
 */
package com.fenvabex.network.callback;

import com.fenvabex.network.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {

    private String destFileDir;
    private String destFileName;


    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseResponse(ResponseBody responseBody) throws IOException {
        return saveFile(responseBody);
    }

    private File saveFile(ResponseBody responseBody) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            is = responseBody.byteStream();
            //获取到总大小
            final long total = responseBody.contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);

            int len = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                // The posted Runnable can capture only an effectively final local, and the copy
                // keeps the count for this chunk while sum keeps growing.
                final long finalSum = sum;

                fos.write(buf, 0, len);
                //对进度进行处理
                HttpUtils.getInstance().getHANDLER().post(new Runnable() {
                    @Override
                    public void run() {
                        // Fraction of contentLength read so far, e.g. 4096 of 10000 bytes gives
                        // 0.4096.
                        onDownProgress(finalSum * 1.0f / total, total);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            try {
                responseBody.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file stream is closed in its own try, so an IOException while closing the body
            // does not leave it open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
