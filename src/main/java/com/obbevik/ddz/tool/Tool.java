/*
 * Appends a string to a log text file at the root of external storage, creating the file if it is
 * absent, and shows a short success toast. An IOException is printed and dropped, so callers get
 * no error.
 */
package com.obbevik.ddz.tool;

import android.os.Environment;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tool {
    public static void WhiteTxtToBase(String Content){

        //将文本追加写入外部存储根目录下的 ddzLog.txt
        String SDCardRoot = Environment.getExternalStorageDirectory().getPath();
        File file = new File(SDCardRoot + "/ddzLog.txt");
        try {
            if(!file.exists()){
                file.createNewFile();
            }

            FileOutputStream writer= new FileOutputStream(file,true);
            // Encoded with the platform default charset.
            byte[] bytes = Content.getBytes();

            // Closed whether or not the write fails.
            try {
                writer.write(bytes);
            } finally {
                writer.close();
            }
            ToastUtils.showShort("保存文本成功");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
