package app.chat.input;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class InputLayouts {
    public static int mixedInput = app.ui.R.layout.mixed_input;
    public static int voiceRecording = app.ui.R.layout.voice_recording;
}
