package com.qualatec.common;

import android.os.AsyncTask;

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
    protected String doInBackground(Integer... ops) {
        RequestHelper requestHelper = new RequestHelper();
        String returnObject = null;
        switch(ops[0]){
            case 1:
                returnObject = requestHelper.getnotic(param);
                break;

            case 2:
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
