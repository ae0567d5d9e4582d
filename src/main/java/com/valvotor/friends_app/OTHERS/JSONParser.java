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

    InputStream ip_strm = null;
    String jsn_return = null;

    public String makeHttpRequest(String url, String method, List<NameValuePair> pairs) {
        try {
            if ("POST".equals(method)) {
                DefaultHttpClient dhcnt = null;
                HttpPost posty = null;
                HttpResponse respnce = null;

                dhcnt = new DefaultHttpClient();
                posty = new HttpPost(url);

                posty.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                respnce = dhcnt.execute(posty);

                StringBuffer strbuf = new StringBuffer();
                ip_strm = respnce.getEntity().getContent();

                int content_len = -1;
                content_len = (int) respnce.getEntity().getContentLength();
                // the body is read unless the server reports it empty; -1 is an unknown (chunked) length
                if (content_len != 0) {
                    char[] blk = new char[512];
                    int rdlen = 0;
                    Reader rdr = new InputStreamReader(ip_strm, "UTF-8");
                    try {
                        while ((-1 != (rdlen = rdr.read(blk)))) {
                            strbuf.append(blk, 0, rdlen);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ip_strm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    jsn_return = strbuf.toString();
                }
                dhcnt.getConnectionManager().shutdown();
            } else if("GET".equals(method)){

                DefaultHttpClient httpClient = new DefaultHttpClient();

                String geturl = url + "?" +  URLEncodedUtils.format(pairs, "utf-8");

                HttpGet httpGet = new HttpGet(geturl);

                HttpResponse responsy = httpClient.execute(httpGet);
                ip_strm = responsy.getEntity().getContent();

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ip_strm, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsn_return = sb.toString();

                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    ip_strm.close();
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
        return jsn_return;

    }
}
