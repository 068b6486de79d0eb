/*
 * Shared registry that forwards SDK controller and Context lookups to whichever provider has been
 * assigned, returning null until one is set.
 */
package app.context;

import android.content.Context;

import controller.CodeNativeProjectDetailController;

public class SdkProviderRegistry implements SdkProvider {

    public static SdkProviderRegistry instance;
    /**
     * Must be assigned before getSdk or getContext can return anything other than null.
     */
    public SdkProvider provider;  // 这个字段的类型是接口

    /**
     * Creates the shared registry on first call and returns the same object afterwards.
     */
    public static SdkProviderRegistry getInstance(){
        if (instance == null){
            synchronized (SdkProviderRegistry.class){
                // Checked again under the lock so a caller that waited does not create a second
                // registry.
                if (instance == null){
                    instance = new SdkProviderRegistry();
                }
            }
        }
        return instance;
    }


    @Override
    public CodeNativeProjectDetailController getSdk() {
        if (provider == null){
            return null;
        }
        return provider.getSdk();
    }

    @Override
    public Context getContext() {
        if (provider == null){
            return null;
        }
        return provider.getContext();
    }


}
