/*
 * Asks the server for app version data and turns the reply's data object into an AppVersionEnt
 * through BaseRequest's object-parsing path.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.AppVersionEnt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionRequest extends BaseRequest<AppVersionEnt> {

    public void getAppVersion(String app_id) {
        // Writes into the inherited map, so calling again on the same instance replaces app_id
        // rather than starting a new map.
        paramsMap.put("app_id", app_id);
        request(paramsMap, "eportal.app.version");
    }

    @Override
    protected void parseStr(String response) {
        parse(response, false);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        return null;
    }

    @Override
    public AppVersionEnt parseObj(JSONObject data) {
        AppVersionEnt appVersion = null;
        // A missing or mistyped key returns null, which parse then reports as a successful result
        // with no value.
        try {
            boolean get_by_apple = data.getBoolean("get_by_apple");
            String app_version = data.getString("app_version");
            appVersion = new AppVersionEnt(get_by_apple, app_version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appVersion;
    }


}
