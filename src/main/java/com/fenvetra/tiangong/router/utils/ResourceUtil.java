/*
 * Looks up Android resource values by name. getResourceId asks Resources.getIdentifier, while the
 * styleable helpers use reflection on the app's generated R class to read a static field.
 */
package com.fenvetra.tiangong.router.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

    public static int getResourceId(Context context, String resType, String resName){
        // Stays -1 only if getIdentifier throws; a name that is simply not found yields
        // getIdentifier's own result.
        int res = -1;
        try {
            res = context.getResources().getIdentifier(resName, resType,
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static Object getResourceId2(Context context, String valueName, String fileName) {
        // Looks for the R class by package name, then for a nested class whose simple name equals
        // fileName, then for a public field named valueName. It reads that field statically and
        // returns null when nothing matches or reflection fails.
        String className = context.getPackageName() + ".R";

        try {
            Class<?> rClass = Class.forName(className);
            Class<?>[] classes = rClass.getClasses();

            for (Class<?> cls : classes) {
                String simpleName = cls.getSimpleName();
                if (simpleName.equals(fileName)) {

                    Field[] fields = cls.getFields();
                    for (Field field : fields) {
                        String name = field.getName();
                        if (name.equals(valueName)) {
                            System.out.println(name);
                            return  field.get(null);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleable(Context context,String res){
        // If the field is missing, unboxing the null result throws a NullPointerException.
        return (Integer)getResourceId2(context,res,"styleable");
    }

    public static int[] getStyleableArray(Context context,String res){
        // Returns null when no styleable field of that name exists.
        return (int[])getResourceId2(context,res,"styleable");

    }


}
