/*
 * Sends one named server method with its parameters by POST and routes the reply to a
 * RequestListener, if one was set first with setRequestListener. On HTTP 200, request hands the
 * body to the subclass's parseStr, which picks either defaultParse (data passed on as a raw
 * JSONObject) or parse (data turned into entities through the subclass's parseList or parseObj).
 * total_count is state the parsers update from replies and callers read afterwards.
 */
package com.mellador.watsons.android.net;

import com.mellador.watsons.android.entities.AppVersionEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.util.HttpParamUtil;
import com.mellador.watsons.android.util.RestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求基类
 *
 * @param <T> 要获取的List集合的泛型
 */
public abstract class BaseRequest<T> {

    protected RequestListener requestListener;
    /**
     * Starts at 1 and changes only when a reply has total_count; the last value stays on the
     * instance through later replies that lack it.
     */
    private int total_count = 1;
    /**
     * Subclasses may fill it before calling request; nothing here clears it, so entries persist
     * across calls.
     */
    protected Map<String, Object> paramsMap = new HashMap<>();

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Http请求框架
     * 参数map + 对应服务器接口的名称
     */
    public void request(Map<String, ?> map, String method) {
        RestClient client = new RestClient(HttpParamUtil.getServerURL());
        Map<String, String> params = HttpParamUtil.getPostParamsMap(map, method);
        if (params != null) {
            for (String key : params.keySet()) {
                client.AddParam(key, params.get(key));
            }
        }
        client.AddHeader("content-type", "text/html");
        try {
            // 提交数据到服务器
            client.Execute(RestClient.RequestMethod.POST);
            // Response为服务器返回的数据
            String response = client.getResponse();
            int respondCode = client.getResponseCode();
            System.out.println("dev's http response detail......:" + response);
            // Only code 200 is parsed; any other code, such as 500, is reported as a failure.
            if (respondCode == 200) {
                parseStr(response);
            } else {
                // 请求失败
                if (requestListener != null) {
                    requestListener.requestDidFail();
                }
            }
        } catch (Exception e) {
            // Runtime exceptions thrown from parseStr or from a listener callback also land here,
            // so requestDidFail can follow a requestDidFinish already delivered.
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.requestDidFail();
            }
        }
    }

    /**
     * 默认json解析，如果返回的data是一个json对象
     */
    public void defaultParse(String response) {
        // A null or empty body is reported as a failure, not as a parse error.
        if (response != null && response.length() > 0) {
            try {
                // is_success, error_code and message are all required: getBoolean and getString
                // throw on a missing key, so a body without error_code goes to the catch branch
                // even though its value is discarded.
                JSONObject jsonObject = new JSONObject(response);
                // 是否成功
                Boolean is_success = jsonObject.getBoolean("is_success");
                // 错误码
                jsonObject.getString("error_code");
                // 返回给用户的消息
                String message = jsonObject.getString("message");
                if (jsonObject.has("total_count")) {
                    total_count = jsonObject.getInt("total_count");
                }
                // 数据
                JSONObject data = null;
                // data is read only on success and only when present; e.g.
                // {"is_success":false,"error_code":"E1","message":"bad"} yields
                // requestDidFinish(false, "bad", null).
                if (is_success) {
                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                }
                if (requestListener != null) {
                    requestListener.requestDidFinish(is_success, message, data);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported as an unsuccessful finish carrying the exception
                // message, not through requestDidFail.
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.requestDidFinish(false, e.getMessage(), null);
                }
            }
        } else {
            if (requestListener != null) {
                requestListener.requestDidFail();
            }
        }
    }

    /**
     * @param response
     * @param is_jsonarray True代表 返回的是jsonarray ; False代表返回的是JSON Object
     */
    protected void parse(String response, boolean is_jsonarray) {

        if (response != null && response.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // 是否成功
                Boolean is_success = jsonObject.getBoolean("is_success");
                // 错误码
                jsonObject.getString("error_code");
                // 返回给用户的消息
                String message = jsonObject.getString("message");
                if (jsonObject.has("total_count")) {
                    total_count = jsonObject.getInt("total_count");
                }
                if (is_success) {
                    if (is_jsonarray) {
                        // getJSONArray throws when data is absent or not an array, so such a
                        // success reply ends in the catch and is reported as unsuccessful.
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty array gives null, not an empty list: data [] with total_count 0
                        // yields requestDidFinish(true, message, null) and total_count 0.
                        if (data != null && data.length() > 0) {
                            // Unchecked cast; parseList must return elements of type T.
                            List<T> resultList = (List<T>) parseList(data);
                            if (requestListener != null) {
                                requestListener.requestDidFinish(is_success, message, resultList);
                            }
                        } else {
                            if (requestListener != null) {
                                requestListener.requestDidFinish(is_success, message, null);
                            }
                        }
                    } else {
                        // Unlike the array branch, a missing or empty data object is not an error
                        // and yields a null result.
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null && dataObj.length() > 0) {
                                T result = parseObj(dataObj);
                                if (requestListener != null) {
                                    requestListener.requestDidFinish(is_success, message, result);
                                }
                            } else {
                                if (requestListener != null) {
                                    requestListener.requestDidFinish(is_success, message, null);
                                }
                            }
                        } else {
                            if (requestListener != null) {
                                requestListener.requestDidFinish(is_success, message, null);
                            }
                        }
                    }
                } else {
                    if (requestListener != null) {
                        requestListener.requestDidFinish(is_success, message, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.requestDidFinish(false, e.getMessage(), null);
                }
            }
        } else {
            if (requestListener != null) {
                requestListener.requestDidFail();
            }
        }
    }

    protected abstract void parseStr(String response);

    public abstract List<?> parseList(JSONArray data);

    public abstract T parseObj(JSONObject data);

    public int getTotal_count() {
        return total_count;
    }

    /**
     * Reads get_by_apple and app_version from the body's top level rather than from data, sends
     * only the version string to the listener with an empty message, and also returns the
     * AppVersionEnt; bad JSON gives requestDidFail and a null return.
     */
    protected AppVersionEnt parseAppVersion(String response) {
        AppVersionEnt appVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean get_by_apple = jsonObject.getBoolean("get_by_apple");
            String app_version = jsonObject.getString("app_version");
            appVersion = new AppVersionEnt(get_by_apple, app_version);
            if (requestListener != null) {
                requestListener.requestDidFinish(true, "", app_version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (requestListener != null) {
                requestListener.requestDidFail();
            }
        }
        return appVersion;
    }
}
