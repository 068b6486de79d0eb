// Stand-in for the attribution SDK's purchase event model (the SDK's compiled API is not served
// here): the fields the app fills.
package model;

public class PurchaseEventModel {
    public String orderId;
    public double payAmount;
    public String currencyType;
    public String payType;
    public String productId;
    public String productName;
    public int productNum;
    public int payStatus;
}
