// Stand-in for the JiGuang one-key login SDK's JVerifyUIConfig (cn.jiguang.verifysdk, not served
// here): the look of the login page. This build never shows that page, so the builder keeps
// each setting by name only for inspection.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class JVerifyUIConfig {
    public final Map<String, Object> settings;

    private JVerifyUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        /**
         * In this stub, each setter only records its arguments under its own name: one argument as
         * itself, several as a list. A repeated call replaces the earlier entry. The SDK's builder
         * instead carries the settings into the config that styles its login page.
         */
        private Builder set(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setNavText(String value) {
            return set("setNavText", value);
        }

        public Builder setNavColor(int value) {
            return set("setNavColor", value);
        }

        public Builder setNavTransparent(boolean value) {
            return set("setNavTransparent", value);
        }

        public Builder setNavReturnImgPath(String value) {
            return set("setNavReturnImgPath", value);
        }

        public Builder setStatusBarColorWithNav(boolean value) {
            return set("setStatusBarColorWithNav", value);
        }

        public Builder setStatusBarDarkMode(boolean value) {
            return set("setStatusBarDarkMode", value);
        }

        public Builder setNavBarDarkMode(boolean value) {
            return set("setNavBarDarkMode", value);
        }

        public Builder setVirtualButtonColor(int value) {
            return set("setVirtualButtonColor", value);
        }

        public Builder setPrivacyVirtualButtonColor(int value) {
            return set("setPrivacyVirtualButtonColor", value);
        }

        public Builder setAuthBGImgPath(String value) {
            return set("setAuthBGImgPath", value);
        }

        public Builder setLogoImgPath(String value) {
            return set("setLogoImgPath", value);
        }

        public Builder setLogoWidth(int value) {
            return set("setLogoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return set("setLogoHeight", value);
        }

        public Builder setLogoOffsetY(int value) {
            return set("setLogoOffsetY", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return set("setNumFieldOffsetY", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return set("setLogBtnOffsetY", value);
        }

        public Builder setNumberTextBold(boolean value) {
            return set("setNumberTextBold", value);
        }

        public Builder setNumberColor(int value) {
            return set("setNumberColor", value);
        }

        public Builder setNumberSize(int value) {
            return set("setNumberSize", value);
        }

        public Builder setSloganTextColor(int value) {
            return set("setSloganTextColor", value);
        }

        public Builder setSloganTextSize(int value) {
            return set("setSloganTextSize", value);
        }

        public Builder setSloganOffsetY(int value) {
            return set("setSloganOffsetY", value);
        }

        public Builder setLogBtnText(String value) {
            return set("setLogBtnText", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return set("setLogBtnTextColor", value);
        }

        public Builder setLogBtnImgPath(String value) {
            return set("setLogBtnImgPath", value);
        }

        public Builder setLogBtnWidth(int value) {
            return set("setLogBtnWidth", value);
        }

        public Builder setLogBtnHeight(int value) {
            return set("setLogBtnHeight", value);
        }

        public Builder setPrivacyState(boolean value) {
            return set("setPrivacyState", value);
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            return set("setPrivacyWithBookTitleMark", value);
        }

        public Builder setPrivacyText(String value1, String value2) {
            return set("setPrivacyText", value1, value2);
        }

        public Builder setPrivacyTextSize(int value) {
            return set("setPrivacyTextSize", value);
        }

        public Builder setAppPrivacyOne(String value1, String value2) {
            return set("setAppPrivacyOne", value1, value2);
        }

        public Builder setAppPrivacyTwo(String value1, String value2) {
            return set("setAppPrivacyTwo", value1, value2);
        }

        public Builder setAppPrivacyColor(int value1, int value2) {
            return set("setAppPrivacyColor", value1, value2);
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            return set("setPrivacyCheckboxHidden", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return set("setUncheckedImgPath", value);
        }

        public Builder setCheckedImgPath(String value) {
            return set("setCheckedImgPath", value);
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            return set("setPrivacyTextCenterGravity", value);
        }

        public Builder setPrivacyMarginL(int value) {
            return set("setPrivacyMarginL", value);
        }

        public Builder setPrivacyMarginR(int value) {
            return set("setPrivacyMarginR", value);
        }

        public Builder setPrivacyOffsetY(int value) {
            return set("setPrivacyOffsetY", value);
        }

        public Builder setPrivacyNavColor(int value) {
            return set("setPrivacyNavColor", value);
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            return set("setPrivacyStatusBarColorWithNav", value);
        }

        public Builder setPrivacyStatusBarDarkMode(boolean value) {
            return set("setPrivacyStatusBarDarkMode", value);
        }

        public Builder setIsPrivacyViewDarkMode(boolean value) {
            return set("setIsPrivacyViewDarkMode", value);
        }

        public Builder enableHintToast(boolean value1, Toast value2) {
            return set("enableHintToast", value1, value2);
        }

        /**
         * Here the view and its click callback are only held in the map, so nothing shows the view
         * or calls onClicked, unlike the SDK, which places the view on its login page and reports
         * taps on it.
         */
        public Builder addCustomView(View value1, boolean value2, JVerifyUIClickCallback value3) {
            return set("addCustomView", value1, value2, value3);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new LinkedHashMap<>(settings));
        }
    }
}
