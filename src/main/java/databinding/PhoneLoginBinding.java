/*
 * Binds the login_phone layout to typed fields: a LinearLayout root holding phone, code, password
 * and confirm-password inputs with their rows, dividers and icon views, several TextViews and a
 * MaterialButton. inflate creates the view tree and hands its root to bind, which looks up
 * twenty-five children by resource ID in the order the fields are declared. bind returns a binding
 * only when all of them are found; otherwise it throws a NullPointerException whose message names
 * the first absent ID, so the fields of any binding are never null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/login_phone.xml (PhoneLoginFragment)
 */
public final class PhoneLoginBinding implements ViewBinding {
    /**
     * Root of the layout returned by getRoot; bind casts to LinearLayout, so any other root type
     * fails with ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageView btnBack;
    public final TextView tvError;
    /**
     * etPhone, etCode, etPassword and etPasswordConfirm must be EditText views or subclasses in
     * the layout, or the typed assignment in bind throws ClassCastException.
     */
    public final EditText etPhone;
    public final ImageView ivEye;
    /**
     * dividerCode, dividerPassword and dividerPasswordConfirm are typed as plain View, so any view
     * class under those IDs is accepted.
     */
    public final View dividerCode;
    /**
     * codeRow, passwordRow, passwordConfirmRow and actionRow must be LinearLayouts in the layout,
     * because bind assigns them to that type.
     */
    public final LinearLayout codeRow;
    public final EditText etCode;
    public final TextView tvResend;
    public final TextView tvCodeError;
    public final View dividerPassword;
    public final LinearLayout passwordRow;
    public final EditText etPassword;
    public final ImageView ivPasswordClear;
    public final ImageView ivPasswordEye;
    public final View dividerPasswordConfirm;
    public final LinearLayout passwordConfirmRow;
    public final EditText etPasswordConfirm;
    public final ImageView ivPasswordConfirmClear;
    public final ImageView ivPasswordConfirmEye;
    public final LinearLayout actionRow;
    public final TextView tvToPassword;
    public final TextView tvToRegister;
    public final TextView tvForgot;
    /**
     * MaterialButton from the Material Components library; the view under login_btn_submit must be
     * that class or a subclass.
     */
    public final MaterialButton btnSubmit;
    /**
     * Holds the TextView found under ID login_phone_tv_protocol.
     */
    public final TextView tvProtocol;

    /**
     * Private, so bind in this class is the only creator; it stores the views without checks,
     * relying on bind having rejected every null first.
     */
    private PhoneLoginBinding(LinearLayout rootView, ImageView btnBack, TextView tvError, EditText etPhone, ImageView ivEye, View dividerCode, LinearLayout codeRow, EditText etCode, TextView tvResend, TextView tvCodeError, View dividerPassword, LinearLayout passwordRow, EditText etPassword, ImageView ivPasswordClear, ImageView ivPasswordEye, View dividerPasswordConfirm, LinearLayout passwordConfirmRow, EditText etPasswordConfirm, ImageView ivPasswordConfirmClear, ImageView ivPasswordConfirmEye, LinearLayout actionRow, TextView tvToPassword, TextView tvToRegister, TextView tvForgot, MaterialButton btnSubmit, TextView tvProtocol) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvError = tvError;
        this.etPhone = etPhone;
        this.ivEye = ivEye;
        this.dividerCode = dividerCode;
        this.codeRow = codeRow;
        this.etCode = etCode;
        this.tvResend = tvResend;
        this.tvCodeError = tvCodeError;
        this.dividerPassword = dividerPassword;
        this.passwordRow = passwordRow;
        this.etPassword = etPassword;
        this.ivPasswordClear = ivPasswordClear;
        this.ivPasswordEye = ivPasswordEye;
        this.dividerPasswordConfirm = dividerPasswordConfirm;
        this.passwordConfirmRow = passwordConfirmRow;
        this.etPasswordConfirm = etPasswordConfirm;
        this.ivPasswordConfirmClear = ivPasswordConfirmClear;
        this.ivPasswordConfirmEye = ivPasswordConfirmEye;
        this.actionRow = actionRow;
        this.tvToPassword = tvToPassword;
        this.tvToRegister = tvToRegister;
        this.tvForgot = tvForgot;
        this.btnSubmit = btnSubmit;
        this.tvProtocol = tvProtocol;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so addView is never reached and the caller must attach the
     * returned root itself.
     */
    public static PhoneLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhoneLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root rather than parent, which bind
        // needs; the addView below then attaches it and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.login_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhoneLoginBinding bind(View rootView) {
        // id starts at 0, but the block's first statement assigns a real ID, so the throw never
        // resolves 0.
        int id = 0;
        // Any null lookup breaks here with id still on that view. If login_et_code is absent, the
        // first six lookups succeed, the seventh sets id to login_et_code and breaks, and the
        // exception message names that ID; later views are never searched.
        missingId: {
            id = com.fenvetra.tiangong.R.id.login_btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_error;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_et_phone;
            EditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_eye;
            // findChildViewById is generic, so each view's real class is checked only when it is
            // assigned to its declared local type.
            ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
            if (ivEye == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_divider_code;
            View dividerCode = ViewBindings.findChildViewById(rootView, id);
            if (dividerCode == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_code_row;
            LinearLayout codeRow = ViewBindings.findChildViewById(rootView, id);
            if (codeRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_et_code;
            EditText etCode = ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_resend;
            TextView tvResend = ViewBindings.findChildViewById(rootView, id);
            if (tvResend == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_code_error;
            TextView tvCodeError = ViewBindings.findChildViewById(rootView, id);
            if (tvCodeError == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_divider_password;
            View dividerPassword = ViewBindings.findChildViewById(rootView, id);
            if (dividerPassword == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_password_row;
            LinearLayout passwordRow = ViewBindings.findChildViewById(rootView, id);
            if (passwordRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_password_clear;
            ImageView ivPasswordClear = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordClear == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_password_eye;
            ImageView ivPasswordEye = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordEye == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_divider_password_confirm;
            View dividerPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (dividerPasswordConfirm == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_password_confirm_row;
            LinearLayout passwordConfirmRow = ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_et_password_confirm;
            EditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (etPasswordConfirm == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_password_confirm_clear;
            ImageView ivPasswordConfirmClear = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordConfirmClear == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_iv_password_confirm_eye;
            ImageView ivPasswordConfirmEye = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordConfirmEye == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_action_row;
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_to_password;
            TextView tvToPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvToPassword == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_to_register;
            TextView tvToRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvToRegister == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_tv_forgot;
            TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
            if (tvForgot == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_btn_submit;
            MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.login_phone_tv_protocol;
            TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvProtocol == null) {
                break missingId;
            }
            // Reached only after all twenty-five lookups succeed; the arguments must follow the
            // constructor's parameter order, because many share a type such as ImageView or
            // TextView and a swapped pair would still compile.
            return new PhoneLoginBinding((LinearLayout) rootView, btnBack, tvError, etPhone, ivEye, dividerCode, codeRow, etCode, tvResend, tvCodeError, dividerPassword, passwordRow, etPassword, ivPasswordClear, ivPasswordEye, dividerPasswordConfirm, passwordConfirmRow, etPasswordConfirm, ivPasswordConfirmClear, ivPasswordConfirmEye, actionRow, tvToPassword, tvToRegister, tvForgot, btnSubmit, tvProtocol);
        }
        // getResources().getResourceName turns the int ID into its full package:type/entry name
        // for the message, and would throw Resources.NotFoundException for an unknown ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
