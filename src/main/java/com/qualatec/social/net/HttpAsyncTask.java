/*
 * Runs one HttpDataNet call on a background thread and hands its result to a TwCallback on the UI
 * thread. The caller builds the task with either a map of form fields or a single string, then
 * starts it with an integer flag from TwPayKey. doInBackground picks the HttpDataNet method for
 * that flag, and onPostExecute passes whatever it returned, possibly null, to
 * twCallback.responseData. Only one of param and stringParam is ever set, so the flag must match
 * the constructor used.
 */
package com.qualatec.social.net;

import android.os.AsyncTask;

import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayKey;

import java.util.HashMap;

/**
 * The first Integer given to execute selects the request; no progress values are published.
 */
public class HttpAsyncTask extends AsyncTask<Integer, Integer, Object> {

    private HashMap<String, String> param;
    private String stringParam;
    private TwCallback twCallback;

    /**
     * Use for the account and payment flags (terminal record, login, register, one-key register,
     * verify code, pay type, pay request), which read this map; stringParam stays null.
     */
    public HttpAsyncTask(TwCallback twCallback, HashMap<String, String> param) {
        this.twCallback = twCallback;
        this.param = param;
    }

    /**
     * Use for the social flags, which send this string, encrypted inside HttpDataNet, as the
     * request message; param stays null.
     */
    public HttpAsyncTask(TwCallback twCallback, String param) {
        this.twCallback = twCallback;
        this.stringParam = param;
    }

    @Override
    protected Object doInBackground(Integer... flags) {
        HttpDataNet httpDataNet = new HttpDataNet();
        Object returnObject = null;

        // A flag with no matching case leaves returnObject null, and the callback still fires with
        // null.
        switch (flags[0]) {
            // These seven map-based cases return a decoded ReturnObject, or null when the request
            // or decoding failed.
            case TwPayKey.RecordTerminal_flag:
                returnObject = httpDataNet.recordTerminal(param);
                break;
            case TwPayKey.Login_flag:
                returnObject = httpDataNet.Login(param);
                break;
            case TwPayKey.Register_flag:
                returnObject = httpDataNet.register(param);
                break;
            case TwPayKey.OneKeyRegister_flag:
                returnObject = httpDataNet.oneKeyRegister(param);
                break;
            case TwPayKey.VerifyCode_flag:
                returnObject = httpDataNet.verifyCode(param);
                break;
            case TwPayKey.PayType_flag:
                returnObject = httpDataNet.getPayType(param);
                break;
            case TwPayKey.PayRequest_flag:
                returnObject = httpDataNet.payRequest(param);
                break;
            // From here on the string-based calls return either the decrypted reply text (list
            // queries and the 360 login) or an int status: 0 for no reply, 1 for result code
            // "0000", 2 for any other code.
            case TwPayKey.friendlist_flag:
                returnObject = httpDataNet.getFriendinfo(stringParam);
                break;
            case TwPayKey.worldlist_flag:
                returnObject = httpDataNet.getWorldinfo(stringParam);
                break;
            case TwPayKey.requestlist_flag:
                returnObject = httpDataNet.getRequestinfo(stringParam);
                break;
            case TwPayKey.recommendlist_flag:
                returnObject = httpDataNet.getRecommendinfo(stringParam);
                break;
            case TwPayKey.updatatop_flag:
                returnObject = httpDataNet.updatatop(stringParam);
                break;
            case TwPayKey.setuid_flag:
                returnObject = httpDataNet.adduser(stringParam);
                break;
            case TwPayKey.search_flag:
                returnObject = httpDataNet.sendaddrequest(stringParam);
                break;
            case TwPayKey.deletefriend_flag:
                returnObject = httpDataNet.delfriend(stringParam);
                break;
            case TwPayKey.addfriend_flag:
                returnObject = httpDataNet.addfriend(stringParam);
                break;
            case TwPayKey.delrequestfriend_flag:
                returnObject = httpDataNet.delrequestfriend(stringParam);
                break;
            case TwPayKey.addfrienddirect_flag:
                returnObject = httpDataNet.addfrienddirect(stringParam);
                break;
            case TwPayKey.presentlist_flag:
                returnObject = httpDataNet.getPresentList(stringParam);
                break;
            case TwPayKey.demandlist_flag:
                returnObject = httpDataNet.getDemandList(stringParam);
                break;
            case TwPayKey.rewardlist_flag:
                returnObject = httpDataNet.getRewardList(stringParam);
                break;
            case TwPayKey.demand_flag:
                returnObject = httpDataNet.senddemand(stringParam);
                break;
            case TwPayKey.present_flag:
                returnObject = httpDataNet.acceptpresent(stringParam);
                break;
            case TwPayKey.reward_flag:
                returnObject = httpDataNet.acceptreward(stringParam);
                break;
            case TwPayKey.login360_flag:
                returnObject = httpDataNet.login360(stringParam);
                break;
        }

        return returnObject;
    }

    @Override
    protected void onPostExecute(Object returnObject) {
        // The callback receives a ReturnObject, a String, a boxed Integer or null, depending on
        // the flag the task was run with.
        twCallback.responseData(returnObject);
    }

}
