/*
 * Runs one RequestHelper call on a background thread and passes its string result to a TwCallback
 * on the main thread. The first execute argument picks the request, either the notice fetch or the
 * activity registration, and the stored param string is sent as its body; any other flag gives
 * null.
 */
package com.qualatec.common;

import android.os.AsyncTask;

import com.qualatec.securitypay.PayConstant;

import java.util.HashMap;

public class HttpAsyncTask extends AsyncTask<Integer,Integer,String>  {
    private TwCallback twCallback;
    private String param;

    public HttpAsyncTask(TwCallback twCallback, HashMap<String,String> param){
        this.twCallback = twCallback;
    }

    public HttpAsyncTask(TwCallback twCallback, String param){
        this.twCallback = twCallback;
        this.param = param;
    }

    @Override
    protected String doInBackground(Integer... flags) {
        RequestHelper requestHelper = new RequestHelper();
        String returnObject = null;
        // Only flags[0] is read, so execute needs at least one Integer.
        switch(flags[0]){
            case PayConstant.getnotic_flag:
                returnObject = requestHelper.getnotic(param);
                break;

            case PayConstant.useractivity_flag:
                returnObject = requestHelper.useActivity(param);
                break;

        }
        return returnObject;
    }

    @Override
    protected void onPostExecute(String returnObject) {
        twCallback.responseData(returnObject);
    }
}
