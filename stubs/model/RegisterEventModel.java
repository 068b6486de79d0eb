// Stand-in for one of the attribution SDK's event models (the SDK's compiled API is not served
// here): the fields the app fills.
package model;

public class RegisterEventModel {
    public String registerType;
    public String registerStatus;
}
