/*
 * Static helpers that read a number or string from a JSONObject nested two to four levels deep,
 * where each path element but the last names a child object. A missing object along the way, or an
 * unsupported path length, gives 0 or an empty string instead of an exception.
 */
package app.weather;

import org.json.JSONObject;

public abstract class JsonValueReader {
    public static double getNestedDouble(JSONObject json, String... path) {
        if (json == null || path == null) {
            return 0;
        }
        // Each check reassigns json as it descends, so a failed branch leaves json changed. The
        // later branches are skipped by their length test and fall through to the final return.
        if (path.length == 2 && (json = json.optJSONObject(path[0])) != null) {
            // The path ("a", "b") reads json.a.b, and a missing last key gives NaN from optDouble
            // rather than 0.
            return json.optDouble(path[1]);
        }
        if (path.length == 3 && (json = json.optJSONObject(path[0])) != null &&
                (json = json.optJSONObject(path[1])) != null) {
            return json.optDouble(path[2]);
        }
        // Reached for lengths other than 2 or 3, or when a 2- or 3-step lookup failed, so anything
        // but a complete 4-step path returns 0.
        if (path.length != 4 || (json = json.optJSONObject(path[0])) == null ||
                (json = json.optJSONObject(path[1])) == null || (json = json.optJSONObject(path[2])) == null) {
            return 0;
        }
        return json.optDouble(path[3]);
    }

    public static int getNestedInt(JSONObject json, String... path) {
        if (json == null || path == null) {
            return 0;
        }
        if (path.length == 2 && (json = json.optJSONObject(path[0])) != null) {
            // A missing or non-numeric last key gives 0 from optInt.
            return json.optInt(path[1]);
        }
        if (path.length == 3 && (json = json.optJSONObject(path[0])) != null &&
                (json = json.optJSONObject(path[1])) != null) {
            return json.optInt(path[2]);
        }
        if (path.length != 4 || (json = json.optJSONObject(path[0])) == null ||
                (json = json.optJSONObject(path[1])) == null || (json = json.optJSONObject(path[2])) == null) {
            return 0;
        }
        return json.optInt(path[3]);
    }

    public static String getNestedString(JSONObject json, String... path) {
        if (json == null || path == null) {
            return "";
        }
        if (path.length == 2 && (json = json.optJSONObject(path[0])) != null) {
            // A missing last key gives an empty string from optString.
            return json.optString(path[1]);
        }
        if (path.length == 3 && (json = json.optJSONObject(path[0])) != null &&
                (json = json.optJSONObject(path[1])) != null) {
            return json.optString(path[2]);
        }
        if (path.length != 4 || (json = json.optJSONObject(path[0])) == null ||
                (json = json.optJSONObject(path[1])) == null || (json = json.optJSONObject(path[2])) == null) {
            return "";
        }
        return json.optString(path[3]);
    }
}
