// Stand-in for the attribution SDK's init settings (the SDK's compiled API is not served here):
// the builder settings the app sets, and the attribution listener.
package torlelia;

public final class TorleLiaConfig {
    public final boolean debugModel;
    public final boolean deferredDeeplinkEnabled;
    public ResponseListener callback;

    TorleLiaConfig(Builder builder) {
        debugModel = builder.debugModel;
        deferredDeeplinkEnabled = builder.deferredDeeplinkEnabled;
    }

    public ResponseListener getCallback() {
        return callback;
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    public static final class Builder {
        boolean debugModel;
        boolean deferredDeeplinkEnabled;

        public TorleLiaConfig build() {
            return new TorleLiaConfig(this);
        }

        public Builder setDeferredDeeplinkEnabled(boolean enable) {
            deferredDeeplinkEnabled = enable;
            return this;
        }

        public Builder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }
    }
}
