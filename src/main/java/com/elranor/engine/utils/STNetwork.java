/*
 * Sends a POST request with a JSON content type on an AsyncTask background thread and passes the
 * response text to a callback. Optional requestParams pairs add headers and an optional payload is
 * written as the body. A 200 response has its lines joined, while any other status has the first
 * line of its error stream sent to D.error. onPostExecute hands the result to action by calling
 * setParam and then execute.
 */
package com.elranor.engine.utils;

import android.os.AsyncTask;
import android.util.Pair;

import com.elranor.engine.core.ZRunnable;
import com.elranor.engine.debug.D;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class STNetwork
{
    public static void postDropboxRequestAsync(final String requestURL, final Pair<String, String>[] requestParams,
                                               final String payload, final ZRunnable<String> action)
    {
        new AsyncTask<Object, Object, String>()
        {
            @Override
            protected String doInBackground(Object[] params)
            {
                try
                {
                    URL url = new URL(requestURL);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    // Both timeouts are in milliseconds, giving 15 seconds to connect and 15
                    // seconds to read.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Authorization", "");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // The pairs are applied after the fixed headers, so a pair naming a header
                    // already set here replaces that header's value.
                    if (requestParams != null)
                        for (Pair<String, String> requestParam : requestParams)
                        {
                            conn.setRequestProperty(requestParam.first, requestParam.second);
                        }
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    if (payload != null)
                    {
                        OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                        writer.write(payload);
                        writer.close();
                    }
                    // For a non-200 status nothing is appended, so the caller receives an empty
                    // string rather than null.
                    StringBuffer sb = new StringBuffer();
                    if (conn.getResponseCode() == 200)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        String line = null;
                        // readLine drops line terminators, so a multi-line body arrives as one
                        // string with no separators.
                        while((line = reader.readLine()) != null)
                        {
                            sb.append(line);
                        }
                        reader.close();
                    } else
                    {
                    	BufferedReader bufreader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                        D.error(bufreader.readLine());
                    }
                    
                    conn.disconnect();
                    return sb.toString();
                } catch (Exception e)
                {
                    // Any failure, such as a malformed URL or an I/O error, is logged and falls
                    // through to return null.
                    D.error(e);
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(String result)
            {
                // result is null after an exception and empty after a non-200 status; with a null
                // action the response is dropped.
                if (action != null)
                {
                    action.setParam(result);
                    action.execute();
                }
            }
        }.execute();
    }
}
