package net.zalsarix.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file from a given URL
 */

public class DownloadFileAsync extends AsyncTask<String, String, String>
{
    private final static String LOG_TAG = "DownloadFileAsync";
    
    @Override
    protected String doInBackground(String... aurl)
    {
        // Only the first URL is used; any further arguments to execute are ignored.
        String strOutput = getFileContent(aurl[0]);
        
        // insertData runs only when the download succeeded and returned text, never with null or
        // an empty string.
        if (strOutput != null && strOutput.length() > 0)
        {
            insertData(strOutput);
        }
        // onPostExecute therefore always receives null.
        return null;
    }

    
    /**
     * Called on the background thread with the whole downloaded text; does nothing unless
     * overridden.
     */
    protected void insertData(String aFileContent) 
    {
    }
    

	/**
	 * Downloads the content at the given URL and returns it as a String
	 * @param aUrl	the URL to read from
	 * @return		the content with line breaks removed, or null on error
	*/	
    protected String getFileContent(String aUrl)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            URL url = new URL(aUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 8*1024);
            
            String line;
            while ((line = reader.readLine()) != null)
            {
            	// readLine strips line terminators, so "a\nb" is returned as "ab".
            	sb.append(line);
            }
            
            reader.close();
            urlConnection.disconnect();
            
            return sb.toString();
        } 
        catch (IOException e)
        {
            Log.w(LOG_TAG,"I/O error while retrieving file from " + aUrl, e);
        }
        catch (IllegalStateException e)
        {
            Log.w(LOG_TAG,"Incorrect URL: " + aUrl);
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG,"Error while retrieving file from " + aUrl, e);
        }
        
        return null;
    }
}
