/*
 * Holds string resource identifiers as mutable public static int fields. These are a lettered
 * series, four payment names that alias lettered entries, and fields copied from R.string when the
 * class is initialized.
 */
package app.resources2;

public abstract class StringIds {
    /**
     * Unlike the drawable and layout series, the letters A to N run consecutively with no gaps,
     * from 2131958202 to 2131958215.
     */
    public static int stringIdA = 2131958202;
    public static int stringIdB = 2131958203;
    public static int stringIdC = 2131958204;
    public static int stringIdD = 2131958205;
    public static int stringIdE = 2131958206;
    public static int stringIdF = 2131958207;
    public static int stringIdG = 2131958208;
    public static int stringIdH = 2131958209;
    public static int stringIdI = 2131958210;
    public static int stringIdJ = 2131958211;
    public static int stringIdK = 2131958212;
    public static int stringIdL = 2131958213;
    public static int stringIdM = 2131958214;
    public static int stringIdN = 2131958215;
    /**
     * The aliases repeat lettered values: alipay is stringIdA, confirmPay is stringIdE,
     * payChannelTitle is stringIdJ and wechatPay is stringIdN.
     */
    public static int alipay = 2131958202;
    public static int confirmPay = 2131958206;
    public static int payChannelTitle = 2131958211;
    public static int wechatPay = 2131958215;
    /**
     * Copied from an acct_-prefixed R.string entry at class initialization, as are the fields
     * after it.
     */
    public static int nonSubscriptionTip = com.fenvetra.tiangong.R.string.acct_non_subscription_tip;
    public static int yearlySubscriptionTip = com.fenvetra.tiangong.R.string.acct_yearly_subscription_tip;
    public static int monthlySubscriptionTip = com.fenvetra.tiangong.R.string.acct_monthly_subscription_tip;
    public static int protocolPrefix = com.fenvetra.tiangong.R.string.acct_protocol_prefix;
    public static int protocolLinkText = com.fenvetra.tiangong.R.string.acct_protocol_link_text;
    public static int protocolDialogTitle = com.fenvetra.tiangong.R.string.acct_protocol_dialog_title;
    public static int protocolDialogMessage = com.fenvetra.tiangong.R.string.acct_protocol_dialog_message;
    public static int protocolAgree = com.fenvetra.tiangong.R.string.acct_protocol_agree;
}
