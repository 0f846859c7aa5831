/*
 * A static initializer fills the lists the first time the class is used. It reads the raw resource
 * into memory, parses it as one JSON array, and walks provinces, then cities, then counties. If
 * the file can't be read or parsed, class initialisation fails, so no caller ever sees partly
 * filled lists.
 */
package com.fenrarex.musicity.util;

import com.fenrarex.musicity.App;
import com.fenrarex.musicity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces, their cities and the cities' counties, read once from res/raw/districts.json, in
 * the three parallel lists the district picker takes: cities.get(p) are the cities of province p,
 * counties.get(p).get(c) the counties of its city c.
 */
public final class DistrictHelper {

    /**
     * Only the static block fills these lists. The references are final, but the lists themselves
     * can still be changed by callers.
     */
    public static final List<String> provinces = new ArrayList<>();
    public static final List<List<String>> cities = new ArrayList<>();
    public static final List<List<List<String>>> counties = new ArrayList<>();

    static {
        try (InputStream in = App.getInstance().getResources().openRawResource(R.raw.districts)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The whole file is decoded as UTF-8 at once, so a multi-byte character split across
            // two buffer reads still decodes correctly.
            JSONArray provinceArray = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // Each province needs "name" and "cities", each city needs "name" and "counties" (an
            // array of strings). A missing key throws JSONException.
            for (int p = 0; p < provinceArray.length(); p++) {
                JSONObject province = provinceArray.getJSONObject(p);
                JSONArray cityArray = province.getJSONArray("cities");
                List<String> cityNames = new ArrayList<>();
                List<List<String>> countyNames = new ArrayList<>();
                for (int c = 0; c < cityArray.length(); c++) {
                    JSONObject city = cityArray.getJSONObject(c);
                    cityNames.add(city.getString("name"));
                    List<String> names = new ArrayList<>();
                    JSONArray countyArray = city.getJSONArray("counties");
                    for (int k = 0; k < countyArray.length(); k++) {
                        names.add(countyArray.getString(k));
                    }
                    countyNames.add(names);
                }
                // A province is added only after all of its cities are parsed, so the three lists
                // always grow together and province p stays at index p in each.
                provinces.add(province.getString("name"));
                cities.add(cityNames);
                counties.add(countyNames);
            }
        } catch (IOException | JSONException e) {
            // Rethrown unchecked so class initialisation fails; by Java rules, any later use of
            // the class then gets NoClassDefFoundError.
            throw new IllegalStateException("res/raw/districts.json can't be read", e);
        }
    }

    private DistrictHelper() {
    }
}
