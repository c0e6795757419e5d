/*
 * Stores app settings in one private SharedPreferences file. Favorite channel numbers and search
 * history are kept as JSON arrays of strings, and alarms as a JSON array of Gson-serialized Alarm
 * objects. The file also holds the last interstitial time, the radio list type, the ad-free expiry
 * and the theme. Each list method reads the whole stored string, parses it, changes the list in
 * memory and writes the full string back with apply, so the last writer wins. JSON parse errors
 * are printed and then swallowed.
 */
package com.elrebex.canliradyoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Alarm;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.ThemeType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {

    /**
     * Every accessor goes through this one file name, so all the keys below share one namespace.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("TVRehberiSP", Context.MODE_PRIVATE);
    }

    public static long getLastInterstitial(Context context) {
        final SharedPreferences sp = getSharedPreferences(context);
        // Returns -1 until setLastInterstitial has run once, which lets any later time pass the
        // interstitial gap check.
        return sp.getLong("lastInterstitial", -1);
    }

    public static void setLastInterstitial(Context context) {
        final SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastInterstitial", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Inserts channelNo so the stored list stays in ascending numeric order: it goes before the
     * first entry larger than it, or at the end. Example: [3, 8] plus 5 gives [3, 5, 8]. A number
     * already present is added again, after the existing copy, so [3, 5, 8] plus 5 gives [3, 5, 5,
     * 8].
     */
    public static void addChannelToFavorites(Context context, int channelNo) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            List<String> favoriteList = new ArrayList<>();
            // A missing key means there are no favorites yet. Values are read back as strings, and
            // Integer.parseInt below throws an uncaught NumberFormatException if one is not a
            // number.
            if (sharedPreferences.getString("favoriteChannels", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("favoriteChannels", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    favoriteList.add(jsonArray.get(i).toString());
                }
            }

            if (favoriteList.size() > 0) {
                boolean inserted = false;
                for (int i = 0; i < favoriteList.size(); i++) {
                    if (channelNo < Integer.parseInt(favoriteList.get(i))) {
                        favoriteList.add(i, String.valueOf(channelNo));
                        inserted = true;
                        break;
                    }
                }
                if (!inserted)
                    favoriteList.add(String.valueOf(channelNo));

            } else {
                favoriteList.add(String.valueOf(channelNo));
            }
            // The list holds strings, so the stored JSON has quoted numbers such as ["3","5"].
            editor.putString("favoriteChannels", new JSONArray(favoriteList).toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for channelNo in the stored favorites and removes it where the forward scan finds it.
     * The stored string is rewritten even when nothing matched.
     */
    public static void removeChannelToFavorites(Context context, int channelNo) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            List<String> favoriteList = new ArrayList<>();
            if (sharedPreferences.getString("favoriteChannels", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("favoriteChannels", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    favoriteList.add(jsonArray.get(i).toString());
                }
            }

            for (int i = 0; i < favoriteList.size(); i++) {
                if (channelNo == Integer.parseInt(favoriteList.get(i))) {
                    favoriteList.remove(i);
                }
            }

            editor.putString("favoriteChannels", new JSONArray(favoriteList).toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the channel is absent and when the stored JSON cannot be parsed.
     */
    public static boolean isChannelInFavorites(Context context, int channelNo) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);

            List<String> favoriteList = new ArrayList<>();
            if (sharedPreferences.getString("favoriteChannels", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("favoriteChannels", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    favoriteList.add(jsonArray.get(i).toString());
                }
            }

            for (String channelNoString : favoriteList) {
                if (channelNo == Integer.parseInt(channelNoString)) {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the stored numbers as strings in stored order. It returns an empty list, never null,
     * when nothing is stored or parsing fails.
     */
    public static List<String> getFavoriteChannels(Context context) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);
            List<String> favoriteList = new ArrayList<>();
            if (sharedPreferences.getString("favoriteChannels", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("favoriteChannels", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    favoriteList.add(jsonArray.get(i).toString());
                }
            }

            return favoriteList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Moves channelNo to the front of the search history, so the most recent is first. An existing
     * entry is taken out and reinserted at index 0; otherwise the number is prepended. Example:
     * [7, 4] with 4 gives [4, 7], and with 9 gives [9, 7, 4].
     */
    public static void setSearchHistory(Context context, int channelNo) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            List<String> historyList = new ArrayList<>();
            if (sharedPreferences.getString("searchHistory", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("searchHistory", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyList.add(jsonArray.get(i).toString());
                }
            }

            if (historyList.size() > 0) {
                boolean found = false;
                for (int i = 0; i < historyList.size(); i++) {
                    if (channelNo == Integer.parseInt(historyList.get(i))) {
                        historyList.remove(i);
                        historyList.add(0, String.valueOf(channelNo));
                        found = true;
                        break;
                    }
                }
                if (!found)
                    historyList.add(0, String.valueOf(channelNo));

            } else {
                historyList.add(String.valueOf(channelNo));
            }

            if (historyList.size() > 10) {
                for (int i = 10; i < historyList.size(); i++) {
                    historyList.remove(i);
                }
            }

            editor.putString("searchHistory", new JSONArray(historyList).toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each stored history number to Radio objects from Singleton.getRadioList, which is the
     * list for the current list type, keeping history order. Numbers with no radio in that list
     * are left out, and a number that matches several radios yields each of them. Returns null,
     * not an empty list, when parsing fails.
     */
    public static List<Radio> getSearchHistory(Context context) {
        try {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);

            List<String> historyList = new ArrayList<>();
            if (sharedPreferences.getString("searchHistory", null) != null) {
                JSONArray jsonArray = new JSONArray(sharedPreferences.getString("searchHistory", null));
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyList.add(jsonArray.get(i).toString());
                }
            }

            List<Radio> result = new ArrayList<>();
            for (String channelNoString : historyList) {
                for (Radio radio : Singleton.getRadioList(context)) {
                    if (radio.getKanalNo() == Integer.parseInt(channelNoString))
                        result.add(radio);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves an alarm, using its id as the key. A stored alarm with the same id is replaced in
     * place; a new id is appended. Each Alarm is serialized with Gson and wrapped in a JSONObject,
     * so the array holds objects rather than strings.
     */
    public static void addAlarm(Context context, Alarm alarm) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        final Gson gson = new Gson();
        String alarms = sharedPreferences.getString("alarms", null);
        try {
            final JSONArray jsonArray;
            // An empty or missing value starts a fresh array.
            if(!TextUtils.isEmpty(alarms)) {
                jsonArray = new JSONArray(sharedPreferences.getString("alarms", null));
            } else {
                jsonArray = new JSONArray();
            }
            final JSONObject jsonObject = new JSONObject(gson.toJson(alarm, Alarm.class));

            int index = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                String savedAlarmJson = jsonArray.get(i).toString();
                // Each stored entry is decoded back to an Alarm only to compare ids, and the first
                // match wins.
                Alarm savedAlarm = gson.fromJson(savedAlarmJson, Alarm.class);
                if(alarm.getId() == savedAlarm.getId()) {
                    index = i;
                    break;
                }
            }
            if(index != -1) {
                jsonArray.put(index, jsonObject);
            } else {
                jsonArray.put(jsonObject);
            }
            editor.putString("alarms", jsonArray.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the alarm with this id by decoding all alarms, dropping the one at the last matching
     * index and re-encoding the rest. Nothing is written when nothing is stored or no alarm has
     * that id.
     */
    public static void removeAlarm(Context context, long id) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String alarms = sharedPreferences.getString("alarms", null);
        if(TextUtils.isEmpty(alarms)) {
            return;
        }

        try {
            final JSONArray jsonArray = new JSONArray(sharedPreferences.getString("alarms", null));
            final Gson gson = new Gson();
            List<Alarm> alarmList = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                String savedAlarmJson = jsonArray.get(i).toString();
                Alarm alarm = gson.fromJson(savedAlarmJson, Alarm.class);
                alarmList.add(alarm);
                if(alarm != null && id == alarm.getId()) {
                    index = i;
                }
            }
            if(index != -1) {
                alarmList.remove(index);
                JSONArray newJsonArray = new JSONArray();
                for(Alarm a : alarmList) {
                    final JSONObject jsonObject = new JSONObject(gson.toJson(a, Alarm.class));
                    newJsonArray.put(jsonObject);
                }
                editor.putString("alarms", newJsonArray.toString());
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored or parsing fails, and getAlarm
     * checks for that.
     */
    public static List<Alarm> getAlarms(Context context) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);

        String alarms = sharedPreferences.getString("alarms", null);
        if(TextUtils.isEmpty(alarms)) {
            return null;
        }

        try {
            final JSONArray jsonArray = new JSONArray(sharedPreferences.getString("alarms", null));
            final Gson gson = new Gson();
            List<Alarm> alarmList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String savedAlarmJson = jsonArray.get(i).toString();
                alarmList.add(gson.fromJson(savedAlarmJson, Alarm.class));
            }
            return alarmList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does a linear search by id over getAlarms and returns null when no alarms are stored or none
     * matches.
     */
    public static Alarm getAlarm(Context context, long id) {
        List<Alarm> alarmList = getAlarms(context);
        if(alarmList != null) {
            for(Alarm alarm : alarmList) {
                if(alarm.getId() == id) {
                    return alarm;
                }
            }
        }
        return null;
    }

    public static String getRadioListType(Context context) {
        return getSharedPreferences(context).getString("radioListType", context.getString(R.string.category_all));
    }

    /**
     * Only the category_all and category_alpabetical strings are accepted. Any other value is
     * ignored without error, so the stored type is always one of those two or unset.
     */
    public static void setRadioListType(Context context, String radioListType) {
        if(context.getString(R.string.category_all).equals(radioListType) 
                || context.getString(R.string.category_alpabetical).equals(radioListType)) {
            final SharedPreferences sharedPreferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("radioListType", radioListType);
            editor.apply();
        }
    }

    /**
     * Returns 0 when no expiry has been stored.
     */
    public static long getCloseAdsExpirationDate(Context context) {
        return getSharedPreferences(context).getLong("closeAdsExpirationDate", 0L);
    }

    public static void setCloseAdsExpirationDate(Context context, long time) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("closeAdsExpirationDate", time);
        editor.apply();
    }

    public static ThemeType getTheme(Context context) {
        // An unset theme defaults to RED's type before ThemeType.Companion.find resolves it.
        int type = getSharedPreferences(context).getInt("themeType", ThemeType.RED.getThemeType());
        return ThemeType.Companion.find(type);
    }

    /**
     * Stores the theme's integer code, which getTheme maps back through ThemeType.Companion.find.
     */
    public static void setTheme(Context context, ThemeType type) {
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("themeType", type.getThemeType());
        editor.apply();
    }
}
