/*
 * Sends one HTTP request with form parameters and returns the response body as a string, or null.
 * POST puts the parameters in a UTF-8 form-encoded body, and GET appends them to the address as a
 * query string. Each call creates and shuts down its own client, and the body is kept in the field
 * json, which is what gets returned.
 */
package com.valvotor.friends_app.OTHERS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONParser {

    InputStream inputStream = null;
    /**
     * Survives between calls on the same instance, so a call that fails before storing a body
     * returns the previous call's result; on a new instance that is null.
     */
    String json = null;

    public String makeHttpRequest(String url, String method, List<NameValuePair> pairs) {
        try {
            // Method names are matched exactly and case-sensitively; any other value, including
            // null or "post", skips both branches and just returns json.
            if ("POST".equals(method)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);

                StringBuffer buffer = new StringBuffer();
                inputStream = httpResponse.getEntity().getContent();

                long content_len = httpResponse.getEntity().getContentLength();
                // the body is read unless the server reports it empty; -1 is an unknown (chunked) length
                if (content_len != 0) {
                    // Decodes the body in 512-character pieces, appending only the count actually
                    // read, so a short last read adds no stale characters.
                    char[] chunk = new char[512];
                    int length = 0;
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    try {
                        while ((-1 != (length = reader.read(chunk)))) {
                            buffer.append(chunk, 0, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    json = buffer.toString();
                }
                httpClient.getConnectionManager().shutdown();
            } else if("GET".equals(method)){

                DefaultHttpClient httpClient = new DefaultHttpClient();

                // For pairs a=1 and b=2 this gives url?a=1&b=2; with an empty list the address
                // ends in a bare question mark.
                String geturl = url + "?" +  URLEncodedUtils.format(pairs, "utf-8");

                HttpGet httpGet = new HttpGet(geturl);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                inputStream = httpResponse.getEntity().getContent();

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line endings, so each one is put back as \n; a non-empty
                        // body therefore ends with a newline, unlike the POST path, which keeps
                        // the body as sent.
                        sb.append(line + "\n");
                    }
                    json = sb.toString();

                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    inputStream.close();
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;

    }
}
