/*
 * Customer profile with one shared instance. getInstance builds it lazily on the first call: from
 * the customer table when a global context is available, else as an empty Customer.
 * updateCustomerInstance and clearCustomerInstance replace it, and the rest are plain getters and
 * setters.
 */
package com.ixtadex.carworld.datamodels;

import android.content.Context;
import com.ixtadex.carworld.database.CustomerTableAdapter;
import com.ixtadex.carworld.utils.GlobalContext;
import java.io.Serializable;

public class Customer implements Serializable {

    private int customerId;
    private String email;
    private String mobileNo;
    private String customerName;
    private String gender;
    private String customerPic;
    private String website;
    private String bio;
    private String sessionToken;
    private int createdAt;
    private int updatedAt;

    /**
     * Shared by all callers; after updateCustomerInstance(null), the next getInstance call loads
     * from the table again.
     */
    private static Customer instance;

    // Never null: first use loads the customer stored under the current session token.
    public static Customer getInstance() {
        // Runs only while no instance is set; without a context it falls back to an empty
        // Customer, which is then kept and never reloaded.
        if (instance == null) {
            Context context = GlobalContext.getContext();
            instance = context != null ? new CustomerTableAdapter(context).readCustomerDetails() : new Customer();
        }
        return instance;
    }

    /**
     * Stores the given object itself, so later changes to it show through getInstance.
     */
    public static void updateCustomerInstance(Customer customer) {
        instance = customer;
    }

    public static void clearCustomerInstance() {
        // Resets to an empty Customer rather than null, so getInstance returns it without reading
        // the table again.
        instance = new Customer();
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCustomerPic() {
        return customerPic;
    }

    public void setCustomerPic(String customerPic) {
        this.customerPic = customerPic;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}
