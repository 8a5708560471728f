/*
 * Runs an HttpBase text request on an AsyncTask worker thread and passes the result to a listener
 * on the UI thread, together with the caller's tag. success is true only when a body was returned.
 */
package com.selnelix.housead;

import android.os.AsyncTask;

public class HttpCommunication
{
    public interface HttpCommListener
    {
        void onNetworkResult(boolean success,String tag, String text);
    }

    private static class CommTask extends AsyncTask<Object, Object, String>
    {
        private String serverUrl;
        private HttpCommListener listener;
        private String hashKey;
        public CommTask(String url, HttpRequestParams params,String tag,HttpCommListener listener)
        {
            // The query string comes from params.getParams() and is appended after "?".
            this.serverUrl = url+"?"+params.getParams();
            this.listener = listener;
            this.hashKey = tag;
        }

        @Override
        protected String doInBackground (Object ... params)
        {
            return HttpBase.requestTextFromURL(serverUrl);
        }

        @Override
        protected void onPostExecute(String result)
        {
            if ( listener != null )
            {
                // An empty body still counts as success; only a null result means failure.
                listener.onNetworkResult(result != null,hashKey,result);
            }
        }
    }


    public static void sendRequest(String url,HttpRequestParams params,String tag,HttpCommListener listener)
    {
        CommTask task = new CommTask(url,params,tag,listener);
        // AsyncTask.execute must be called from the main thread, so sendRequest must be too.
        task.execute();
    }

}
