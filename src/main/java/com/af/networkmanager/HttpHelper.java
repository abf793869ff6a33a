/*
 * Fetches URLs with HTTP GET and reads status codes from the JSON replies. getResponse returns the
 * body as a String and turns every network failure into an AppFinderExceptions carrying
 * CONNECTION_ERROR. validateResponse then maps an error code found in that body to a
 * RESPONSE_STATUS name. getGUID, getToken and getResults only pass through to getResponse.
 * emailProperty builds, but does not send, a query URL from a LeadsObject's fields.
 */
package com.af.networkmanager;

import android.net.Uri;
import android.util.Log;

import com.af.afexceptions.AppFinderExceptions;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.LeadsObject;
import com.af.utils.Constants;
import com.af.utils.StringCreator;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper
{

	public String getResponse(String url) throws AppFinderExceptions
	{
		Log.d("URL", "URL fired is: " + url);
		HttpParams httpParameters = new BasicHttpParams();
		// Connect timeout of 5000 ms: if no connection is made within 5 s, ConnectTimeoutException
		// is thrown.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				5000);
		// Set the default socket time out
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);

		// A new client is built for each call, and shut down after it, so no connection or cookie
		// state is carried between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try
		{
			// A malformed url fails here with URISyntaxException before any request is sent.
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);
			HttpResponse response = httpClient.execute(method);
			// The status code is only logged, so a body from an error status is returned like any
			// other and checking it is left to the caller, for example through validateResponse.
			Log.d("response code--->",
					response.getStatusLine().getStatusCode() + "");
			// The whole body is read into a String before the finally block shuts the connection
			// manager down, so the returned text is complete when the stream closes.
			return StringCreator.inputStreamToString(response.getEntity()
					.getContent());
		} catch (ConnectTimeoutException e)
		{
			Log.d("connection time", "dfdf");
			throw new AppFinderExceptions(Constants.CONNECTION_ERROR);
		} catch (UnknownHostException e)
		{
			Log.d("host time", "dfdf");
			throw new AppFinderExceptions(Constants.CONNECTION_ERROR);
		} catch (IOException e)
		{
			Log.d("IO time", "dfdf");
			throw new AppFinderExceptions(Constants.CONNECTION_ERROR);
		} catch (URISyntaxException e)
		{
			Log.d("Uri time", "dfdf");
			// Unlike the other branches, a bad URL also calls AuthenticationManager.setTokenNull()
			// before the same CONNECTION_ERROR is thrown.
			AuthenticationManager.setTokenNull();
			throw new AppFinderExceptions(Constants.CONNECTION_ERROR);
		} finally
		{
			// Runs after the return and after every catch, releasing this one-off client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * response must not be null, since contains() is called on it first. For example,
	 * {"Message":{"Code":"10"}} yields INVALID_TOKEN and Code "1" yields UNKNOWN_LOCATION, while
	 * Code "0" or a body without Message leaves OK.
	 */
	public String validateResponse(String response) throws AppFinderExceptions
	{
		String responseStatus = Constants.RESPONSE_STATUS.OK.toString();
		try
		{
			// Cheap text check: a body without the word Message skips parsing. A body that has the
			// word but no top-level Message object raises JSONException, which is reported as
			// PARSER_ERROR.
			if (response.contains("Message"))
			{
				JSONObject responseJson = new JSONObject(response);
				String statusCode = responseJson.getJSONObject("Message").getString(
						"Code");
				// A Code that is not a whole number raises NumberFormatException, which this
				// method does not catch and which reaches the caller unchanged.
				int code = Integer.parseInt(statusCode);
				// Codes 10, 9 and 12 all map to INVALID_TOKEN.
				if (code == 10)
				{
					responseStatus = Constants.RESPONSE_STATUS.INVALID_TOKEN
							.toString();
				} else if (code == 9)
				{
					responseStatus = Constants.RESPONSE_STATUS.INVALID_TOKEN
							.toString();
				} else if (code == 12)
				{
					responseStatus = Constants.RESPONSE_STATUS.INVALID_TOKEN
							.toString();
				} else if (code == 1)
				{
					responseStatus = Constants.RESPONSE_STATUS.UNKNOWN_LOCATION
							.toString();
				}
			}
		} catch (JSONException e)
		{
			Log.d("PARSER ERROR", e.toString());
			throw new AppFinderExceptions(Constants.PARSER_ERROR);
		}
		return responseStatus;
	}

	public String getGUID(String url) throws AppFinderExceptions
	{
		String response = getResponse(url);
		return response;
	}

	public String getToken(String url) throws AppFinderExceptions
	{
		String response = getResponse(url);
		return response;
	}

	public String getResults(String url) throws AppFinderExceptions
	{
		// The same URL is logged again inside getResponse.
		Log.d("URL", "URL send for firing is: " + url);
		String response = getResponse(url);
		return response;
	}

	/**
	 * return the API URL for the property param leadObj object of the lead
	 * object
	 */
	public static String emailProperty(LeadsObject leadObj)
	{
		// Values are percent-encoded, so & = # and quotes stay inside their field and a space
		// becomes %20. A null field becomes the text "null".
		String str = Constants.EMAIL_URL_PROP + Uri.encode(leadObj.getFirstName())
				+ "&lastName=" + Uri.encode(leadObj.getLastName())
				+ "&street1=&street2=&city=&state=&postalCode=&dayPhone="
				+ "7705551212"
				+ "&extension=&email=" + Uri.encode(leadObj.getEmail()) + "&refer="
				+ "FP83A" + "&movingTimeFrame="
				+ Uri.encode(leadObj.getTimeFrame()) + "&comments="
				+ Uri.encode(leadObj.getComments()) + "&bookNumbers="
				+ Uri.encode(leadObj.getBookNumber()) + "&apartmentID="
				+ Uri.encode(leadObj.getAdvId()) + "&advertiserID=" + "0" + "&propertyID="
				+ "0" + "&offerEmail=&offerCaptions=";
		// This runs over the whole URL, base included; the values hold no spaces by now.
		str = str.replace(" ", "%20");
		// The first name is appended straight after EMAIL_URL_PROP without a key, so that constant
		// has to end with the first-name key. dayPhone, refer, advertiserID and propertyID are
		// fixed literals whatever the lead holds.
		return str;
	}
}
