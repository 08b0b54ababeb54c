/*
 * Holds a SKU id and its display price, copied from a billing library SkuDetails, as a Parcelable
 * so they can be passed between Android components. The parcel constructor reads the two strings
 * in the same order writeToParcel writes them: sku, then price.
 */
package com.welralix.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.SkuDetails;

public class StorySkuDetails implements Parcelable {

    public String sku;
    public String price;

    /**
     * Only the two strings are copied; the SkuDetails object itself is not kept.
     */
    public StorySkuDetails(SkuDetails subscriptionDetails) {
        this.sku = subscriptionDetails.getSku();
        this.price = subscriptionDetails.getPrice();
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "StorySkuDetails{" +
                "sku='" + sku + '\'' +
                ", price='" + price + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the {@link StorySkuDetails} object to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(price);
    }

    public StorySkuDetails(Parcel in) {
        sku = in.readString();
        price = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR field, which delegates to the parcel
     * constructor.
     */
    public static final Creator<StorySkuDetails> CREATOR = new Creator<StorySkuDetails>() {
        public StorySkuDetails createFromParcel(Parcel source) {
            return new StorySkuDetails(source);
        }

        public StorySkuDetails[] newArray(int size) {
            return new StorySkuDetails[size];
        }
    };
}
