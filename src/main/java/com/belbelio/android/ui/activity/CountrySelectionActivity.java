/*
 * Builds one Country per region libphonenumber supports, sorts them by display name and lists
 * them. The list's positions map straight back to the sorted countries.
 */
package com.belbelio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zaark.sdk.android.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries libphonenumber knows; a tap returns result code 101 with the Country as "country".
 */
public class CountrySelectionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            Country country = new Country();
            // The name comes from the device's default locale, so the order of the list changes
            // with the language.
            country.setName(new Locale("", region).getDisplayCountry());
            country.setIsdCode(String.valueOf(util.getCountryCodeForRegion(region)));
            country.setCountryCode(region);
            countries.add(country);
        }
        // Sorting before the rows are built keeps row i and countries.get(i) the same country,
        // which the click handler relies on.
        countries.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> rows = new ArrayList<>();
        // Example: region FR with calling code 33 shows as "France (+33)" in an English locale.
        for (Country country : countries) rows.add(country.getName() + " (+" + country.getIsdCode() + ")");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Callers must test for result code 101, not RESULT_OK.
            setResult(101, new Intent().putExtra("country", countries.get(position)));
            finish();
        });
        setContentView(list);
    }
}
