package com.qualatec.social.net;

import android.os.AsyncTask;

import com.qualatec.social.callback.TwCallback;

import java.util.HashMap;

public class HttpAsyncTask extends AsyncTask<Integer, Integer, Object> {

    private HashMap<String, String> param;
    private String stringParam;
    private TwCallback twCallback;

    public HttpAsyncTask(TwCallback twCallback, HashMap<String, String> param) {
        this.twCallback = twCallback;
        this.param = param;
    }

    public HttpAsyncTask(TwCallback twCallback, String param) {
        this.twCallback = twCallback;
        this.stringParam = param;
    }

    @Override
    protected Object doInBackground(Integer... temp) {
        HttpDataNet httpDataNet = new HttpDataNet();
        Object returnObject = null;

        switch (temp[0]) {
            case 0:
                returnObject = httpDataNet.recordTerminal(param);
                break;
            case 1:
                returnObject = httpDataNet.Login(param);
                break;
            case 2:
                returnObject = httpDataNet.register(param);
                break;
            case 3:
                returnObject = httpDataNet.oneKeyRegister(param);
                break;
            case 4:
                returnObject = httpDataNet.verifyCode(param);
                break;
            case 5:
                returnObject = httpDataNet.getPayType(param);
                break;
            case 6:
                returnObject = httpDataNet.payRequset(param);
                break;
            case 7:
                returnObject = httpDataNet.getFriendinfo(stringParam);
                break;
            case 8:
                returnObject = httpDataNet.getWorldinfo(stringParam);
                break;
            case 9:
                returnObject = httpDataNet.getRequestinfo(stringParam);
                break;
            case 10:
                returnObject = httpDataNet.getRecommendtinfo(stringParam);
                break;
            case 11:
                returnObject = httpDataNet.updatatop(stringParam);
                break;
            case 12:
                returnObject = httpDataNet.adduser(stringParam);
                break;
            case 13:
                returnObject = httpDataNet.sendaddrequest(stringParam);
                break;
            case 14:
                returnObject = httpDataNet.delfriend(stringParam);
                break;
            case 15:
                returnObject = httpDataNet.addfriend(stringParam);
                break;
            case 16:
                returnObject = httpDataNet.delrequestfriend(stringParam);
                break;
            case 17:
                returnObject = httpDataNet.addfrienddirect(stringParam);
                break;
            case 18:
                returnObject = httpDataNet.getPresentList(stringParam);
                break;
            case 19:
                returnObject = httpDataNet.getDemandtList(stringParam);
                break;
            case 20:
                returnObject = httpDataNet.getRewardtList(stringParam);
                break;
            case 21:
                returnObject = httpDataNet.senddemand(stringParam);
                break;
            case 22:
                returnObject = httpDataNet.acceptpresent(stringParam);
                break;
            case 23:
                returnObject = httpDataNet.acceptreward(stringParam);
                break;
            case 24:
                returnObject = httpDataNet.login360(stringParam);
                break;
        }

        return returnObject;
    }

    @Override
    protected void onPostExecute(Object returnObject) {
        twCallback.responseData(returnObject);
    }

}
