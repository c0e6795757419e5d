/*
 * Caches radio data in static fields for the life of the process: the radio list for the current
 * list type, sorted category names, sorted city names and a city-to-radios map. The radio list is
 * rebuilt whenever the stored list type differs from the one it was built for. The other three are
 * built once and kept, and only the category list reads from the type-dependent list.
 */
package com.elrebex.canliradyoo.util;

import android.content.Context;
import android.text.TextUtils;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.helper.RadioHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Singleton {

    private static List<Radio> radioList;
    private static HashMap<String, List<Radio>> cityRadioMap;
    private static List<String> categoryList;
    private static List<String> cities;
    private static String category;

    public static List<Radio> getRadioList(Context context) {
        String category = SharedPreferencesUtil.getRadioListType(context);
        // Reloading on a type change keeps the cached list in step with
        // SharedPreferencesUtil.getRadioListType, and the new type is recorded before the list
        // loads.
        if(radioList == null || !category.equals(Singleton.category)) {
            Singleton.category = category;
            String json = RadioHelper.getRadioListJsonWithType(category, context);
            radioList = RadioHelper.getRadioListWithJson(json);
        }
        return radioList;
    }

    public static List<String> getCategories(Context context) {
        if(categoryList == null) {
            categoryList = new ArrayList<>();
            List<Radio> radioList = getRadioList(context);
            if(radioList != null) {
                for(Radio radio : radioList) {
                    // A radio's category field may hold several categories separated by '|'. Each
                    // category is added once, with duplicates found by a linear scan of the list
                    // built so far.
                    String[] categories = radio.getKategoriAdi().split("\\|");
                    for(String categoryName : categories) {
                        boolean add = true;
                        for (String listedCategory : categoryList) {
                            if (categoryName.equals(listedCategory)) {
                                add = false;
                                break;
                            }
                        }
                        if (add)
                            categoryList.add(categoryName);
                    }
                }
            }
            // A Turkish Collator sorts letters such as Ç and Ş in Turkish alphabet order rather
            // than by char code.
            Collections.sort(categoryList, Collator.getInstance(new Locale("tr")));
        }
        return categoryList;
    }

    public static List<String> getCities(Context context) {
        if(cities == null) {
            cities = new ArrayList<>();
            // Cities always come from the alphabetical list, whatever list type is selected, and
            // empty or null city names are skipped.
            String json = RadioHelper.getRadioListJsonWithType(context.getString(R.string.category_alpabetical), context);
            List<Radio> radioList = RadioHelper.getRadioListWithJson(json);
            for(Radio radio : radioList) {
                String city = radio.getSehir();
                if(!TextUtils.isEmpty(city)) {
                    boolean add = true;
                    for (String listedCity : cities) {
                        if (city.equals(listedCity)) {
                            add = false;
                            break;
                        }
                    }
                    if (add)
                        cities.add(city);
                }
            }
            Collections.sort(cities, Collator.getInstance(new Locale("tr")));
        }
        return cities;
    }

    public static HashMap<String, List<Radio>> getCityRadioMap(Context context) {
        if(cityRadioMap == null) {
            cityRadioMap = new HashMap<>();
            String json = RadioHelper.getRadioListJsonWithType(context.getString(R.string.category_alpabetical), context);
            List<Radio> radioList = RadioHelper.getRadioListWithJson(json);
            // Keys come from getCities, so each city in the sorted list gets an entry holding its
            // radios in the alphabetical list's order.
            List<String> cities = getCities(context);
            for(String city : cities) {
                List<Radio> radios = new ArrayList<>();
                for(Radio radio : radioList) {
                    if(city != null && city.equals(radio.getSehir())) {
                        radios.add(radio);
                    }
                }
                cityRadioMap.put(city, radios);
            }
        }
        return cityRadioMap;
    }
}
