/*
 * Performs the blocking HTTP POST requests behind HttpAsyncTask, one public method per server
 * action. Account and payment methods send a map of form fields to an HttpUrl address and decode
 * the raw reply into a ReturnObject. Social methods encrypt a single string with MJDes, send it as
 * the form field "message" to a SocialConstants address and get back the MJDes-decrypted reply.
 * Those social methods either return that text or reduce it to an int status by parsing it with
 * Gson as a BaseRespVo. The class keeps no state and each request opens its own HttpClient, so
 * calls need no ordering but must run off the UI thread.
 */
package com.qualatec.social.net;

import android.util.Log;

import com.google.gson.Gson;
import com.qualatec.sdk.util.Des;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.social.bean.BaseRespVo;
import com.qualatec.social.common.SocialConstants;
import com.qualatec.tool.MJDes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpDataNet {

    private static final String TAG = "HttpDataNet";

    /**
     * Posts the login fields and decodes the raw body; any exception, including one from a null
     * map or a failed decode, is printed and yields null.
     */
    public ReturnObject Login(HashMap<String, String> param) {
        ReturnObject object = null;
        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.Login_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public String getFriendinfo(String data) {
        // Stays null if MJDes.encrypt throws, and postData is then still called with that null
        // message.
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the decrypted friend list text, or null when the address is null, the status is
        // not 200 or any step throws.
        return postData(SocialConstants.friendinfourl, encrypted);
    }

    /**
     * Same encrypt-and-post path as getFriendinfo against the login360 address; returns the
     * decrypted reply or null.
     */
    public String login360(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.login360, encrypted);
    }
    
    /**
     * This and the next five list methods follow the getFriendinfo pattern, differing only in the
     * SocialConstants address posted to.
     */
    public String getDemandList(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.demandRequestList, encrypted);
    }

    public String getPresentList(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.giftRequestList, encrypted);
    }
    
    public String getRewardList(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.rewordlist, encrypted);
    }
    
    public String getWorldinfo(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.worldinfourl, encrypted);
    }

    public String getRequestinfo(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.requesturl, encrypted);
    }

    public String getRecommendinfo(String data) {
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData(SocialConstants.recommendurl, encrypted);
    }

    /**
     * Encrypts the input, posts it to addprefriendurl and maps the reply to a status: 0 when
     * postData returned null, 1 when the parsed result code equals "0000", 2 for any other code.
     * For example a reply whose result code is "0001" gives 2.
     */
    public int sendaddrequest(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means no usable reply (null address, non-200 status or an exception), which
        // leaves stat at 0.
        String result = postData(SocialConstants.addprefriendurl, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            // The constant comes first, so a reply with no result code compares as unequal and
            // gives 2 instead of throwing.
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping as sendaddrequest, posted to SocialConstants.updatatop.
     */
    public int updatatop(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.updatatop, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping as sendaddrequest, posted to SocialConstants.delrequest.
     */
    public int delrequestfriend(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.delrequest, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.addfriend.
     */
    public int addfriend(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.addfriend, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }
    
    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.addGiftRequest.
     */
    public int senddemand(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.addGiftRequest, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result, BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }
    
    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.acceptGift.
     */
    public int acceptpresent(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.acceptGift, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result, BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }
    
    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.acceptReword.
     */
    public int acceptreward(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.acceptReword, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result, BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.addfrienddirectly.
     */
    public int addfrienddirect(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.addfrienddirectly, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.delfriendurl.
     */
    public int delfriend(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.delfriendurl, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same 0/1/2 status mapping, posted to SocialConstants.adduser.
     */
    public int adduser(String data) {
        int stat = 0;
        String encrypted = null;
        try {
            encrypted = MJDes.encrypt(data);
            Log.i(TAG, encrypted + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = postData(SocialConstants.adduser, encrypted);
        if (result != null) {
            Gson gson = new Gson();
            BaseRespVo baseRespVo = new BaseRespVo();
            baseRespVo = gson.fromJson(result
                    , BaseRespVo.class);
            if ("0000".equals(baseRespVo.getResultCode())) {
                stat = 1;
            } else {
                stat = 2;
            }
        }
        return stat;
    }

    /**
     * Same as Login, posting the registration fields to Register_url; null on any failure.
     */
    public ReturnObject register(HashMap<String, String> param) {

        ReturnObject object = null;

        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.Register_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as Login, posting to the OneKeyRegister address.
     */
    public ReturnObject oneKeyRegister(HashMap<String, String> param) {
        ReturnObject object = null;

        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.OneKeyRegister, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as Login, posting the terminal fields to RecordTerminal_url.
     */
    public ReturnObject recordTerminal(HashMap<String, String> param) {

        ReturnObject object = null;

        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.RecordTerminal_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as Login, posting to VerifyCode_url.
     */
    public ReturnObject verifyCode(HashMap<String, String> param) {

        ReturnObject object = null;

        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.VerifyCode_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as Login, posting to PayType_url.
     */
    public ReturnObject getPayType(HashMap<String, String> param) {

        ReturnObject object = null;
        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.PayType_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same as Login, posting the payment fields to PayRequest_url.
     */
    public ReturnObject payRequest(HashMap<String, String> param) {
        ReturnObject object = null;

        try {
            object = (ReturnObject) new ReturnObject()
                    .decode(postData(HttpUrl.PayRequest_url, param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Sends each map entry as a UTF-8 form field and returns the reply body as raw text, not
     * decrypted, so the ReturnObject callers decode it themselves. A non-200 status or any failure
     * during the request leaves the result null. The map is read before the try block, so a null
     * map throws out to the caller.
     */
    private String postData(String httpUrl, HashMap<String, String> postParam) {
        String result = null;

        HttpPost httpPost = new HttpPost(httpUrl);
        HttpResponse httpResponse = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Map.Entry<String, String>> iter = postParam.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(),
                    entry.getValue());
            params.add(pair);
        }
        // A fresh client for each call; the finally block shuts its connection manager down
        // whether the request succeeded or not.
        HttpClient client = new DefaultHttpClient();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httpResponse = client.execute(httpPost);

            int responseStatusCode = httpResponse.getStatusLine()
                    .getStatusCode();
            // Thrown into the catch below, so callers get null rather than an exception; a 500
            // reply, for example, returns null.
            if (responseStatusCode != 200) {
                throw new Exception(
                        "Http Response StatusCode Error,Code[" + responseStatusCode + "]");
            }

            result = EntityUtils.toString(httpResponse.getEntity());
            // Decrypts only for console output; result already holds the raw body, so if
            // Des.decrypt throws, the raw text is still returned.
            System.out.println((Des.decrypt(result)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Wraps the already-encrypted text as the single form field "message" and returns the
     * MJDes-decrypted reply. It returns null without any network call when the address is null,
     * and also on a non-200 status or any exception.
     */
    private String postData(String httpUrl, String message) {
        String result = null;
        System.out.println("httpUrl:   " + httpUrl);
        if (httpUrl == null) {
            result = null;
        } else {
            HttpPost httpPost = new HttpPost(httpUrl);
            HttpResponse httpResponse = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            BasicNameValuePair pair = new BasicNameValuePair("message", message);
            params.add(pair);
            HttpClient client = new DefaultHttpClient();
            try {
                Log.i("pstData", httpPost.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                Log.i("pstData", httpPost.toString());
                Log.i("pstData", httpPost.toString());
                httpResponse = client.execute(httpPost);
                Log.i("pstData", httpPost.toString());
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                // Any status other than 200 skips reading the body, so result stays null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // If decryption throws, the assignment never happens and the catch below
                    // leaves result null.
                    result = MJDes.decrypt(EntityUtils
                            .toString(httpResponse.getEntity()));
                    Log.i("result", result);
                }
            } catch (ClientProtocolException e) {
                Log.i("ClientProtocolException", httpPost.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("IOException", httpPost.toString());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path once the client exists, releasing its connections.
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }
}
