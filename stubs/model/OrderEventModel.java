// Stand-in for the attribution SDK's order event model (the SDK's compiled API is not served
// here): the fields the app fills.
package model;

public class OrderEventModel {
    public String orderId;
    public double payAmount;
    public String currencyType;
    public String payType;
    public String status;
}
