/*
 * Declares two sheet operations. One shows an upload limit sheet keyed by a request code and a
 * source. The other shows an add-resource sheet driven by a config, a tracking origin and a set of
 * callbacks. The static helpers in Defaults take a bitmask in which bit 1<<i marks parameter i as
 * omitted. Each helper puts defaults in place of those arguments, then calls the interface method
 * on self.
 */
package app.resourceupload;

import androidx.fragment.app.FragmentManager;

import com.cybetor.core.models.add_resource.ResourceTrackFrom;
import com.cybetor.core.models.add_resource.ResourceUploadConfig;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** @noinspection ALL */
public interface ResourceUploadSheets {

    void showUploadLimitProSheet(FragmentManager fm, int requestCode, String source);

    void showAddBottomSheet(
            FragmentManager fm,
            ResourceUploadConfig config,
            ResourceTrackFrom from,
            Function1<? super List<Object>, Unit> onFilePicker,
            Function1<? super List<Object>, Unit> onFolderPicker,
            Function1<? super Boolean, Unit> onUrlSubmit,
            Function1<Object, Unit> onDocbase,
            Function1<Object, Unit> onUploadSuccess,
            Function1<Object, Unit> onOssVerify,
            Function1<Object, Unit> onTaskCreated,
            Function1<Object, Unit> onKbStateChanged);

    abstract class Defaults {
        public static void showUploadLimitProSheet(ResourceUploadSheets self, FragmentManager fm, int requestCode, String source, int mask, Object marker) {
            // A non-null marker always throws, so these helpers accept only null there.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showUploadLimitProSheet");
            }
            // Bit 4 marks source, the third parameter, as omitted and puts an empty string in its
            // place; fm and requestCode have no default.
            if ((mask & 4) != 0) {
                source = "";
            }
            self.showUploadLimitProSheet(fm, requestCode, source);
        }

        public static void showAddBottomSheet(ResourceUploadSheets self, FragmentManager fm, ResourceUploadConfig config, ResourceTrackFrom from, Function1<? super List<Object>, Unit> onFilePicker, Function1<? super List<Object>, Unit> onFolderPicker, Function1<? super Boolean, Unit> onUrlSubmit, Function1<Object, Unit> onDocbase, Function1<Object, Unit> onUploadSuccess, Function1<Object, Unit> onOssVerify, Function1<Object, Unit> onTaskCreated, Function1<Object, Unit> onKbStateChanged, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showAddBottomSheet");
            }
            // Bits 16 to 1024 stand for the fifth to eleventh parameters, onFolderPicker to
            // onKbStateChanged, and each defaults to null. For example, mask 48 nulls
            // onFolderPicker and onUrlSubmit and leaves the rest.
            if ((mask & 16) != 0) {
                onFolderPicker = null;
            }
            if ((mask & 32) != 0) {
                onUrlSubmit = null;
            }
            if ((mask & 64) != 0) {
                onDocbase = null;
            }
            if ((mask & 128) != 0) {
                onUploadSuccess = null;
            }
            if ((mask & 256) != 0) {
                onOssVerify = null;
            }
            if ((mask & 512) != 0) {
                onTaskCreated = null;
            }
            if ((mask & 1024) != 0) {
                onKbStateChanged = null;
            }
            // fm, config, from and onFilePicker always pass through unchanged, while any of the
            // seven later callbacks may reach the implementation as null.
            self.showAddBottomSheet(fm, config, from, onFilePicker, onFolderPicker, onUrlSubmit, onDocbase, onUploadSuccess, onOssVerify, onTaskCreated, onKbStateChanged);
        }
    }
}
