/*
 * Collects a visitor's name, email, move-in time frame and comments, and sends them as an email
 * request about one property. onCreate sets up the action bar and keeps the launching intent's
 * extras in bundle. It then binds the form fields and afterwards prefills them from Preferences,
 * so initializeViews must run before feedUpViews. On Send, createLeadObject merges the field text
 * with ids from bundle, and statusForSendMail decides whether the request goes out. A request that
 * returns without an exception also saves the entered values back to Preferences for the next
 * visit.
 */
package com.af.screenmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.ApartmentDetail;
import com.af.dataobjects.LeadsObject;
import com.af.networkmanager.HttpHelper;
import com.af.storagemanager.Preferences;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.util.Vector;

public class EmailPropertyActivity extends FragmentActivity {
   
	/**
	 * Bound in initializeViews and read again each time Send is clicked.
	 */
	EditText firstName, lastName, email, timeFrame;
	EditText comments;
	Button send;
	
	Vector<ApartmentDetail> apartmentData;
	/**
	 * Extras of the launching intent; createLeadObject reads "AdvId", "BookNumber" and
	 * "AdvFirstName" from it.
	 */
	Bundle bundle;
	private static int THEME = R.style.Theme_Sherlock;
	
	/**
	 * Written by statusForSendMail on each Send click and read right after by the click handler to
	 * choose whether to show the invalid-email toast.
	 */
	private boolean validAdress = false;
	
	private TextView header;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the Up/Home item is handled: it returns to SearchScreen, clearing activities above
	    // it if it is already in the back stack; false is returned in every case.
	    switch (item.getItemId()) 
	    {
	        // Respond to the action bar's Up/Home button
	    	case android.R.id.home:
	    		Intent myIntent = new Intent(this, SearchScreen.class);
	    		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(myIntent);
	            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	    }
		return false;
	}
	/**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.email_property);
        
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		TextView text_header = (TextView)findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Email Property");
        
        bundle = getIntent().getExtras();
        
        
        initializeViews();
        
        feedUpViews();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	// Replaces the default exit animation with a slide down.
    	overridePendingTransition(R.anim.hold, R.anim.slide_out_down);

    }
    
	public void initializeViews()
	{
		firstName	= (EditText)findViewById(R.id.email_firstname);
		lastName	= (EditText)findViewById(R.id.email_lastname);
		Log.d("FIRST NAME",firstName.getText().toString());
		
		email		= (EditText)findViewById(R.id.email_add);
		timeFrame	= (EditText)findViewById(R.id.email_timeframe);
		comments	= (EditText)findViewById(R.id.email_comments);
		
		
		send		= (Button)findViewById(R.id.email_prop_send);
		
		firstName.setTypeface(Constants.droidNormal);
		firstName.setTextSize(Constants.FONT_SMALL);
		
		lastName.setTypeface(Constants.droidNormal);
		lastName.setTextSize(Constants.FONT_SMALL);
		
		email.setTypeface(Constants.droidNormal);
		email.setTextSize(Constants.FONT_SMALL);
		
		timeFrame.setTypeface(Constants.droidNormal);
		timeFrame.setTextSize(Constants.FONT_SMALL);
		
		comments.setTypeface(Constants.droidNormal);
		comments.setTextSize(Constants.FONT_SMALL);
		
		send.setTypeface(Constants.droidNormal);
		
		send.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				
				// The lead is built from the current field text before validation runs.
				LeadsObject lead = createLeadObject(bundle);
				
				// Passes only when the email is well formed and both first and last names are
				// non-empty.
				if(statusForSendMail())
				{
					String url = HttpHelper.emailProperty(lead);
					HttpHelper http = new HttpHelper();
					try
					{
						// Preferences are saved only when the request returns without
						// AppFinderExceptions; on failure the exception message is shown as a
						// toast and the entered values are not stored.
						String response = http.getResults(url);
						saveLastLeads(lead);
						Log.d("EMAIL PROP",response);
					} 
					catch (AppFinderExceptions e)
					{
						e.printStackTrace();
						Toast.makeText(EmailPropertyActivity.this, e.getMessage(), 2000).show();
					}
					
					// Tracking and finish() run whether the request succeeded or failed.
					try {
						TrackOmniture.trackApFinder(getEmailPropMailSendInfo());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					finish();
				}
				else
				{
					// With a valid email but a missing name, no message is shown and the screen
					// stays open.
					if(!validAdress)
					{
						Toast.makeText(EmailPropertyActivity.this, "INVALID EMAIL ID", 2000).show();
					}
				}
				
				
			}
			
		});
	}  
	
	/**
	 * Stores the five user-entered values so that feedUpViews can prefill the form next time.
	 */
	public void saveLastLeads(LeadsObject lead)
	{
		Preferences.setFirstName(getApplicationContext(), lead.getFirstName());
		Preferences.setLastName(getApplicationContext(), lead.getLastName());
		Preferences.setEmail(getApplicationContext(), lead.getEmail());
		Preferences.setMoveIn(getApplicationContext(), lead.getTimeFrame());
		Preferences.setComments(getApplicationContext(), lead.getComments());
	}
	
	public void feedUpViews()
	{
		String firstName1 = Preferences.getFirstName(getApplicationContext()); 
		String lastName1 = Preferences.getLastName(getApplicationContext());
		String email1 = Preferences.getEmail(getApplicationContext());
		String moveIn1 = Preferences.getMoveIn(getApplicationContext());
		String comments1 = Preferences.getComments(getApplicationContext());
		
		// An empty stored value leaves that field with the layout's own text.
		if(!firstName1.equals(""))
			firstName.setText(firstName1);
		if(!lastName1.equals(""))
			lastName.setText(lastName1);
		if(!email1.equals(""))
			email.setText(email1);
		if(!moveIn1.equals(""))
			timeFrame.setText(moveIn1);
		if(!comments1.equals(""))
			comments.setText(comments1);
	}
	
	/**
	 * The "AdvId" extra fills both the advertiser id and the property id; the price bounds are
	 * fixed strings, not taken from the form or the bundle.
	 */
	public LeadsObject createLeadObject(Bundle bundle)
	{
		LeadsObject leadObject = new LeadsObject();
		
		leadObject.setTimeFrame(timeFrame.getText().toString());
		leadObject.setAdvId(bundle.getString("AdvId"));
		leadObject.setPropertyId(bundle.getString("AdvId"));
		leadObject.setBookNumber(bundle.getString("BookNumber"));
		
		
		leadObject.setEmail(email.getText().toString());
		leadObject.setComments(comments.getText().toString());
		leadObject.setFirstName(firstName.getText().toString());
		leadObject.setLastName(lastName.getText().toString());
		
		leadObject.setAptMinPrice("99");
		leadObject.setAptMaxPrice("1999");
		
		
		leadObject.setAdvFirstName(bundle.getString("AdvFirstName"));
		
		return leadObject;
	}
	
	public String parsePrice(String price)
	{
		return "";
	}
	
	public boolean statusForSendMail()
	{
		// Kept in a field as well as used here, because the click handler reads it after this
		// returns.
		validAdress = StringManip.isValidEmail(email.getText().toString());
		
		boolean hasFirstName = false;
		boolean hasLastName  = false;
		
		// Only length is checked, so a name made of spaces counts as present.
		if(firstName.getText().toString().length() != 0)
		{
			hasFirstName = true;
		}
		
		if(lastName.getText().toString().length() != 0)
		{
			hasLastName = true;
		}
		
		return validAdress && hasFirstName && hasLastName;
		
	}
	
	/**
	 * Builds the analytics record sent after a Send click, whatever the request's outcome.
	 */
	public OmnitureDataObject getEmailPropMailSendInfo()
	{
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Email Property");
		omnitureDO.setChannel("Apartment Details | Email Property");
		omnitureDO.setProp7("Email Property");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Send Button Clicked");
		
		return omnitureDO;
	}
}
