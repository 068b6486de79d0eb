/*
 * Exposes a CodeNativeProjectDetailController and a Context together, so consumers get both from
 * one object.
 */
package app.context;

import android.content.Context;

import controller.CodeNativeProjectDetailController;

public interface SdkProvider {
    CodeNativeProjectDetailController getSdk();
    Context getContext();
}
