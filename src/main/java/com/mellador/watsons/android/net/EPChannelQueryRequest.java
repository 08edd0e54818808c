/*
 * Requests the channel list for one channel class and turns each element of the data array into a
 * ChannelInfoEnt via parse(response, true) and parseList.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.ChannelInfoEnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPChannelQueryRequest extends BaseRequest<ChannelInfoEnt> {

    public void getChannelList(String chan_class) {
        //通道类型列表
        Map<String, String> paramsMap = new HashMap();
        // A new map per call, so no parameters linger from earlier calls on this instance.
        paramsMap.put("chan_class", chan_class);
        request(paramsMap, "eportal.channel.query");
    }

    @Override
    protected void parseStr(String response) {
        //获取通道列表
        parse(response, true);
    }

    @Override
    public List<?> parseList(JSONArray data) {
        List<ChannelInfoEnt> resultList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject result = data.getJSONObject(i);
                // All six keys are required; a missing key throws and the catch skips only that
                // channel, keeping the rest in array order.
                String chan_no = result.getString("chan_no");
                String title = result.getString("title");
                String image = result.getString("image");
                String chan_type = result.getString("chan_type");
                String chan_value = result.getString("chan_value");
                String chan_color = result.getString("chan_color");
                ChannelInfoEnt channel = new ChannelInfoEnt(chan_no, title, image, chan_type, chan_value, chan_color);
                resultList.add(channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If every element fails, the result is an empty list, which parse still passes to the
        // listener as a success.
        return resultList;
    }

    @Override
    public ChannelInfoEnt parseObj(JSONObject data) {
        return null;
    }

}
