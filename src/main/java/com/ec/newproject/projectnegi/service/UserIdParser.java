package com.ec.newproject.projectnegi.service;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts sign-up details to url and returns the response body as text.
 */
public class UserIdParser {

    /**
     * This is static, so it is shared across instances and calls. Each call starts it at "", so
     * when a request fails, getId returns "".
     */
    static String res = "";

    public String getId(String userAppId, String signUpService, String signUpId, String OS, String url){

        res = "";
        try{
            //Default HttpClient を作成
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost httppost =  new HttpPost(url);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userAppId",userAppId));
            nameValuePairs.add(new BasicNameValuePair("signUpService",signUpService));
            nameValuePairs.add(new BasicNameValuePair("signUpId", signUpId));
            nameValuePairs.add(new BasicNameValuePair("OS",OS));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));


            //リクエスト送信
            client.execute(httppost, new ResponseHandler<String>() {

                @Override
                public String handleResponse(HttpResponse response)
                {
                    //戻り値からスレータスコード・メッセージを取得
                    StatusLine sts = response.getStatusLine();

                    // Only status 200 stores the body. Any other status throws, which skips
                    // shutdown and jumps to the outer catch, leaving res at "".
                    switch(sts.getStatusCode())
                    {
                        //正常通信の場合
                        case HttpStatus.SC_OK:
                            try
                            {
                                // If this fails, the exception is only printed and res stays "".
                                res = EntityUtils.toString(response.getEntity());
                            }
                            catch(ParseException e)
                            {
                                e.printStackTrace();
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                            break;

                        //正常通信以外はRuntimeExceptionで処理を終了
                        default:
                            throw new RuntimeException("Error");
                    }

                    return null;
                }
            });

            client.getConnectionManager().shutdown();
        }
        catch(Exception e)
        {

            Log.e("error", "error converting result: "+e.toString());
        }
        // The returned value is also written to the debug log.
        Log.d("res", "res="+res);

        return res;
    }
}
