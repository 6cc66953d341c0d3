package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK: the address found for a position.
 */
public class RegeocodeAddress {

    private String mFormatAddress;
    private String mCity;
    private String mAdCode;

    /**
     * @param formatAddress the whole address, e.g. "浙江省杭州市西湖区文三路"
     */
    public RegeocodeAddress(String formatAddress, String city, String adCode) {
        this.mFormatAddress = formatAddress;
        this.mCity = city;
        this.mAdCode = adCode;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
