/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android.model;

import java.io.Serializable;

public class Country implements Serializable {
    private String name, isdCode, countryCode;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIsdCode() { return isdCode; }

    public void setIsdCode(String isdCode) { this.isdCode = isdCode; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
}
