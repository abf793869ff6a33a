/*
 * Obtains an access token in two HTTP steps driven by the static AUTH_STATUS: first it fetches a
 * GUID, then it requests a token from a URL containing the MD5 of the shared key joined to that
 * GUID. token, uid and AUTH_STATUS are static, so all instances share one token once it is
 * fetched. setTokenNull resets both the token and the state, so the next authAndGetToken call
 * starts again from the GUID request.
 */
package com.af.authenticationmanager;

import android.util.Log;

import com.af.afexceptions.AppFinderExceptions;
import com.af.networkmanager.HttpHelper;
import com.af.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthenticationManager {

	   /**
	    * 0 means no GUID yet, 1 means the GUID is stored, and 2 means the token was fetched; any
	    * other value leaves the token as it is.
	    */
	   public static int AUTH_STATUS = 0; 
	   static String token = "";
	   
	   String url = "";
	   static String uid ="";
	   String sharedKey = "SHARED_KEY_PLACEHOLDER";
	   HttpHelper httpHelper = new HttpHelper();
	   
	  public String authAndGetToken() throws AppFinderExceptions 
	  {
	    // A non-empty token skips both steps, so repeat calls make no requests until setTokenNull
	    // clears it.
	    if (token.equals("")) 
	    {
	    	switch (AUTH_STATUS)
	    	{
	    	case 0:
	    		
	    		url = Constants.BASE_URL + Constants.UID_SUFIX;
	    		
	    		uid = httpHelper.getGUID(url);
	    		Log.d("GUID", "Before substring " + uid);
	    		// Drops the first character and everything from the last double quote on, so the
	    		// body "ab-12" in quotes becomes ab-12; a body with no double quote makes
	    		// substring throw.
	    		uid = uid.substring(1,uid.lastIndexOf("\""));
	    		// State is advanced once the GUID is in, so the recursive call below takes case 1, and a
	    		// failed request starts again at case 0.
	    		AUTH_STATUS = 1;
	    		
	    		Log.d("GUID", "After substring " + uid);
	    		
	    		// second pass requests the token with the hashed GUID
	    		authAndGetToken();
	    		
	    		break;
	    	// Hashes the GUID that case 0 stored, so after a failed token request the next call
	    	// comes back here with the same GUID.
	    	case 1:
	    		
	    		String hash = MD5(sharedKey + uid);
	    		
	    		Log.d("HASHED", "hash value returned " + hash);
	    		
	    		url = Constants.HASH_BASE_URL + MD5(sharedKey + uid) + Constants.HASH_SUFIX;
	    		
	    		Log.d("URL", "URL send for firing is: " + url);
	    		token = httpHelper.getToken(url);
	    		
	    		token = token.substring(1, token.lastIndexOf("\""));
	    		AUTH_STATUS = 2;
	    		Log.d("TOKEN ", "TOKEN RECEIVED");
	    		
	    		break;
	   
	    	default:
	    		break;
	        
	    	}
	    	Log.d("Inside switch", "INSIDE SWITCH");
	    	
	    	return token;
	    } 
	    else 
	    {
	    	Log.d("OUTSIDE switch", "OUTSIDE SWITCH");
	    	return token;
	    }
	  }

	  /**
	   * Writes each byte as two lowercase hex digits, high nibble first: 0x3A gives "3a", and
	   * 0xFF, held as -1, gives "ff" because each nibble is masked with 0x0F.
	   */
	  private static String convertToHex(byte[] data) 
	  { 
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) 
		{ 
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0; 
			do 
			{ 
				if ((0 <= halfbyte) && (halfbyte <= 9)) 
					buf.append((char) ('0' + halfbyte));
				else 
					buf.append((char) ('a' + (halfbyte - 10))); 
				halfbyte = data[i] & 0x0F;
	      
			} 
			while(two_halfs++ < 1);
		} 
		return buf.toString();
	  } 
	  
	  public static String MD5(String text) 
	  {

	    MessageDigest md;
	    try {
	      md = MessageDigest.getInstance("MD5");
	
	      // ISO-8859-1 encodes each char as exactly one byte, so text.length() matches the number
	      // of bytes handed to update.
	      md.update(text.getBytes("iso-8859-1"), 0, text.length());
	      byte[] md5hash = md.digest();
	      text = convertToHex(md5hash);
	
	    } catch (NoSuchAlgorithmException e) {
	      e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
	      e.printStackTrace();
	    }
	
	    // If MD5 or the charset is unavailable, the unhashed input text is returned.
	    return text;
	  }
	  
	  public static void setTokenNull()
	  {
		  token = "";
		  AUTH_STATUS = 0;
	  }
	  

	}
