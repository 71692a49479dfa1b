/*
 * Turns a parameter list into one HTTP exchange and a parsed JSONObject. Each call opens its own
 * connection and the class keeps no fields, so one instance can serve several tasks in turn.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the web service and reads its JSON answer. GET puts the parameters in the
 * query, POST sends them as a form; a null value is sent empty. A failed request or an answer that
 * is not a JSON object gives an empty JSONObject, so the caller's JSONException path runs.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // '&' goes only between pairs. For example, [(umid,7),(question,hi there)] gives
                // umid=7&question=hi+there.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn;
            // Only the exact string "POST" posts. Any other method, "GET" included, is sent as a
            // GET.
            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            } else {
                // The '?' is added only when there is a query, so an empty parameter list requests
                // the bare URL.
                conn = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            }
            // getInputStream throws IOException for an HTTP error status, and that goes to the
            // empty-object return.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Reads the whole body into memory before parsing.
            Utilsuser.CopyStream(is, answer);
            is.close();
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Error " + e.toString());
            return new JSONObject();
        }
    }
}
