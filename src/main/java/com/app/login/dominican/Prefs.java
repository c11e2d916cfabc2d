package com.app.login.dominican;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings and saved lists in one SharedPreferences file. A station list is kept as a JSON array
 * of objects with name, logo, url and category, the shape that the station server serves.
 */
public class Prefs {
    /** Root URL of the station server; it points at this machine. */
    public static String rootPath = "http://localhost:8080/";

    /**
     * Every key lives in the one private file "radio".
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("radio", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply writes to disk later, but reads in this process see the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, ArrayList<Station> stations) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Station station : stations) {
                // A null field leaves its key out, and getStations then stops reading at that
                // entry.
                jsonArray.put(new JSONObject().put("name", station.name).put("logo", station.logo).put("url", station.url).put("category", station.category));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(context, key, jsonArray.toString());
    }

    public static String getString(Context context, String key) {
        // null when the key was never saved.
        return prefs(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        // 0 when the key was never saved.
        return prefs(context).getInt(key, 0);
    }

    /** The list saved under key, or null when nothing was saved there. */
    public static ArrayList<Station> getStations(Context context, String key) {
        String json = getString(context, key);
        if (json == null) {
            return null;
        }
        // An empty saved list ("[]") gives an empty list, not null.
        ArrayList<Station> stations = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Station station = new Station();
                station.name = jsonObject.getString("name");
                station.logo = jsonObject.getString("logo");
                station.url = jsonObject.getString("url");
                station.category = jsonObject.getString("category");
                stations.add(station);
            }
        } catch (JSONException e) {
            // A bad entry or a missing key ends the loop; the stations read before it are still
            // returned.
            e.printStackTrace();
        }
        return stations;
    }
}
