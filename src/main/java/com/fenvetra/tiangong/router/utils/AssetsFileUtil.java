/*
 * Reads a named asset as UTF-8 and joins its lines with no separator between them, so the line
 * breaks are lost.
 */
package com.fenvetra.tiangong.router.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsFileUtil {
    public static String getJsonByFileName(Context context, String fileName){
        StringBuilder stringBuilder = new StringBuilder();

        try{
            AssetManager assetManager = context.getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(fileName),"UTF-8");
            BufferedReader bf = new BufferedReader(inputStreamReader);

            String line;
            while ((line=bf.readLine()) != null){
                stringBuilder.append(line);
            }

            bf.close();
            inputStreamReader.close();

        }catch (IOException e){
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
}
