/*
 * Helpers for the radio list. They toggle a favorite and report the change, match favorites
 * against the full list, step an index forward or back with wrap-around in the active list, and
 * load the station list from bundled JSON. Favorites are stored as channel-number strings in
 * SharedPreferences and matched to Radio entries from Singleton.getRadioList. nextChannel and
 * previousChannel take the list length from the list type named in the event: the global list, the
 * favorites, or the selected city's list.
 */
package com.elrebex.canliradyoo.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.listener.OnRadioFavoriteUpdatedListener;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;
import com.elrebex.canliradyoo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioHelper {

    /**
     * The toggle follows the stored state, not the icon. A stored favorite is removed and shown
     * with the plain star; otherwise it is added and shown golden. A toast names the station, and
     * the listener, if any, receives the new state.
     */
    public static void setRadioFavorite(ImageView fav, Activity activity, Radio radio, OnRadioFavoriteUpdatedListener listener) {
        if (SharedPreferencesUtil.isChannelInFavorites(activity,
                radio.getKanalNo())) {
            SharedPreferencesUtil.removeChannelToFavorites(activity,
                    radio.getKanalNo());
            fav.setImageResource(R.drawable.star);

            Utils.makeToast(activity.getString(R.string.toast_favorite_removed, radio.getKanalAdi()), activity);
            if (listener != null) {
                listener.onRadioFavoriteUpdated(radio, false);
            }
        } else {
            SharedPreferencesUtil.addChannelToFavorites(activity, radio.getKanalNo());
            fav.setImageResource(R.drawable.star_golden);

            Utils.makeToast(activity.getString(R.string.toast_favorite_added, radio.getKanalAdi()), activity);
            if (listener != null) {
                listener.onRadioFavoriteUpdated(radio, true);
            }
        }
    }

    /**
     * The result follows the order of the full radio list, not the order favorites were added. A
     * stored number with no matching radio is dropped, a repeated number adds the radio twice, and
     * a non-numeric entry throws NumberFormatException.
     */
    public static List<Radio> getFavoriteRadios(Context context) {
        List<String> favoriteChannelNos = SharedPreferencesUtil.getFavoriteChannels(context);
        List<Radio> channels = new ArrayList<>();
        List<Radio> radios = Singleton.getRadioList(context);

        for (Radio c : radios) {
            for (String id : favoriteChannelNos) {
                if (c.getKanalNo() == Integer.parseInt(id)) {
                    channels.add(c);
                }
            }
        }

        return channels;
    }

    public static int nextChannel(RadioActiveIndexChangedEvent event, RadioApplication application) {
        int selectedPosition = event.getIndex();

        if (event.getListType() == ListType.CHANNELS) {
            int nextIndex = selectedPosition + 1;

            // Example: index 4 in a 5-station list gives nextIndex 5, which is not below the size,
            // so the index wraps to 0.
            if (nextIndex < application.getGlobalRadioList().size()) {
                selectedPosition++;

            } else {
                selectedPosition = 0;
            }
        } else if (event.getListType() == ListType.FAVORITES) {
            int nextIndex = selectedPosition + 1;

            if (nextIndex < getFavoriteRadios(application).size()) {
                selectedPosition++;
            } else {
                selectedPosition = 0;
            }
        } else if (event.getListType() == ListType.LOCALS) {
            // If the selected city has no list, the event's index comes back unchanged.
            List<Radio> radios = Singleton.getCityRadioMap(application).get(application.selectedLocal);
            if (radios == null) {
                return selectedPosition;
            }

            int nextIndex = selectedPosition + 1;

            if (nextIndex < radios.size()) {
                selectedPosition++;
            } else {
                selectedPosition = 0;
            }
        }

        // A list type other than the three handled returns the event's index unchanged.
        return selectedPosition;
    }

    public static int previousChannel(RadioActiveIndexChangedEvent event, RadioApplication application) {
        int selectedPosition = event.getIndex();

        if (event.getListType() == ListType.CHANNELS) {
            // Only index 0 wraps, to the last position. Example: 0 in a 5-station list becomes 4.
            // An empty list would give -1.
            if (selectedPosition - 1 == -1) {
                selectedPosition = application.getGlobalRadioList().size() - 1;
            } else {
                selectedPosition = selectedPosition - 1;
            }
        } else if (event.getListType() == ListType.FAVORITES) {
            if (selectedPosition - 1 == -1) {
                selectedPosition = getFavoriteRadios(application).size() - 1;
            } else {
                selectedPosition = selectedPosition - 1;
            }
        } else if (event.getListType() == ListType.LOCALS) {
            // With no list for the selected city, index 0 stays 0.
            if (selectedPosition - 1 == -1) {
                List<Radio> radios = Singleton.getCityRadioMap(application).get(application.selectedLocal);
                if (radios != null) {
                    selectedPosition = radios.size() - 1;
                }
            } else {
                selectedPosition = selectedPosition - 1;
            }
        }

        return selectedPosition;
    }

    public static String getRadioListJsonWithType(String listType, Context context) {
        try {
            // Any listType other than the alphabetical category's string loads the popular list.
            InputStream is = context.getAssets().open(context.getString(R.string.category_alpabetical).equals(listType) ?
                    "list_alphabetical.json" : "list_popular.json");
            // The asset is read into a buffer sized by available() and decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

            // On a read failure the result is null, which getRadioListWithJson turns into an empty
            // list.
            return null;
        }
    }

    public static List<Radio> getRadioListWithJson(String jsonStr) {
        List<Radio> radioList = new ArrayList<>();

        if (jsonStr == null || jsonStr.equals("")) {
            return radioList;
        }

        try {
            JSONObject jsonRoot = new JSONObject(jsonStr);
            // Stations sit under the root key "Kanallar", and Gson maps each array element to a
            // Radio.
            JSONArray jsonArray = jsonRoot.getJSONArray("Kanallar");

            Gson gson = new Gson();
            Type type = new TypeToken<List<Radio>>() {
            }.getType();

            radioList = gson.fromJson(jsonArray.toString(), type);

        } catch (final JSONException e) {
            // On malformed JSON or a missing key, the empty list created at the start is returned.
            e.printStackTrace();
        }

        return radioList;
    }
}
