/*
 * inflate builds the phone login start layout and hands the root to bind. bind looks up each of
 * the eight child views by id and either builds the binding from them or throws, naming the first
 * id it could not find. The root must be a LinearLayout because bind casts it to one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/login_phone_start.xml (PhoneLoginStartFragment)
 */
public final class PhoneLoginStartBinding implements ViewBinding {
    /**
     * Returned by getRoot, the layout's root view.
     */
    private final LinearLayout rootView;

    public final MaterialButton btnPhoneLogin;
    public final TextView socialDivider;
    public final LinearLayout socialButtons;
    public final ImageView btnWechat;
    public final ImageView btnWeibo;
    public final ImageView btnQq;
    public final ImageView ivProtocolCheck;
    public final TextView tvProtocol;

    /**
     * Private, so instances come only from bind, with every view found and non-null.
     */
    private PhoneLoginStartBinding(LinearLayout rootView, MaterialButton btnPhoneLogin, TextView socialDivider, LinearLayout socialButtons, ImageView btnWechat, ImageView btnWeibo, ImageView btnQq, ImageView ivProtocolCheck, TextView tvProtocol) {
        this.rootView = rootView;
        this.btnPhoneLogin = btnPhoneLogin;
        this.socialDivider = socialDivider;
        this.socialButtons = socialButtons;
        this.btnWechat = btnWechat;
        this.btnWeibo = btnWeibo;
        this.btnQq = btnQq;
        this.ivProtocolCheck = ivProtocolCheck;
        this.tvProtocol = tvProtocol;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent.
     */
    public static PhoneLoginStartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhoneLoginStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view by hand, so bind gets the layout's own root;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.login_phone_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhoneLoginStartBinding bind(View rootView) {
        // Holds the id last looked up, so the error names the view that failed.
        int id = 0;
        // Each miss breaks out to the throw below, so when several views are missing the lookup
        // order decides which id is reported.
        missingId: {
            id = com.fenvetra.tiangong.R.id.login_btn_phone_login;
            MaterialButton btnPhoneLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnPhoneLogin == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_social_divider;
            TextView socialDivider = ViewBindings.findChildViewById(rootView, id);
            if (socialDivider == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_social_buttons;
            LinearLayout socialButtons = ViewBindings.findChildViewById(rootView, id);
            if (socialButtons == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_btn_wechat;
            ImageView btnWechat = ViewBindings.findChildViewById(rootView, id);
            if (btnWechat == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_btn_weibo;
            ImageView btnWeibo = ViewBindings.findChildViewById(rootView, id);
            if (btnWeibo == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_btn_qq;
            ImageView btnQq = ViewBindings.findChildViewById(rootView, id);
            if (btnQq == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_protocol_check;
            ImageView ivProtocolCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivProtocolCheck == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_protocol;
            TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvProtocol == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is some other view type.
            return new PhoneLoginStartBinding((LinearLayout) rootView, btnPhoneLogin, socialDivider, socialButtons, btnWechat, btnWeibo, btnQq, ivProtocolCheck, tvProtocol);
        }
        // getResourceName gives the full package, type and entry name. A missing protocol text
        // view reports the app package followed by ":id/login_tv_protocol".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
