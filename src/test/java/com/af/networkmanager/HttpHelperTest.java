/*
 * Checks HttpHelper against live RentalsServer answers and hand-written bodies: how
 * validateResponse maps a Message code to a status name, that broken bodies become parser errors,
 * that request failures become connection errors, and how emailProperty escapes a lead into its
 * URL.
 */
package com.af.networkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.af.afexceptions.AppFinderExceptions;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.LeadsObject;
import com.af.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentals.stub.RentalsServer;

/** The response check the screens retry and report on, the request's error paths, and the lead URL. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own HttpHelper.
	 */
	private final HttpHelper http = new HttpHelper();

	@Before
	public void setUp() {
		RentalsServer.start();
		AuthenticationManager.setTokenNull();
	}

	@Test
	public void validateResponseMapsMessageCodes() throws Exception {
		// the stand-in's own answers: an unknown token (10) and an unknown place (1)
		assertEquals("INVALID_TOKEN", http.validateResponse(
				http.getResults("http://ws-rest.rentals.example/v1/zip=78701/radius=15/page=1/sort=distance/token=stale/json")));
		// The stale token above needs no login; a real token is fetched only for the requests that
		// must get past the token check.
		String token = new AuthenticationManager().authAndGetToken();
		assertTrue(Constants.HASH_BASE_URL.startsWith("https://"));
		assertEquals("UNKNOWN_LOCATION", http.validateResponse(
				http.getResults("http://ws-rest.rentals.example/v1/zip=00000/radius=15/page=1/sort=distance/token=" + token + "/json")));
		// The code is accepted both as a JSON string ("9") and as a number (12); both map to
		// INVALID_TOKEN.
		assertEquals("INVALID_TOKEN", http.validateResponse("{\"Message\":{\"Code\":\"9\",\"Text\":\"Not authorized\"}}"));
		assertEquals("INVALID_TOKEN", http.validateResponse("{\"Message\":{\"Code\":12,\"Text\":\"Token expired\"}}"));
		// any other code (the images' success 0, not found 3) and a body without Message (a list) are OK
		assertEquals("OK", http.validateResponse(
				http.getResults("http://ws-rest.listings.example/v1/id=1001/images/pic/token=" + token + "/json")));
		// Code 3 is not a token or location code, so it counts as OK.
		assertEquals("OK", http.validateResponse("{\"Message\":{\"Code\":\"3\",\"Text\":\"Listing not found\"}}"));
		assertEquals("OK", http.validateResponse(
				http.getResults("http://ws-rest.rentals.example/v1/zip=78701/radius=15/page=1/sort=distance/token=" + token + "/json")));
	}

	@Test
	public void validateResponseOnBrokenMessageGivesParserError() {
		// Both a body that is not JSON and a Message without Code must raise PARSER_ERROR instead
		// of passing as OK.
		for (String broken : new String[] { "Message: service down", "{\"Message\":{\"Text\":\"no code\"}}" }) {
			try {
				http.validateResponse(broken);
				fail("accepted " + broken);
			} catch (AppFinderExceptions e) {
				assertEquals(Constants.PARSER_ERROR, e.getMessage());
			}
		}
	}

	@Test
	public void getResponseFailuresAreConnectionErrors() throws Exception {
		// a name the hosts file does not list does not resolve
		assertConnectionError("http://nowhere.example/v1/id=1/guid/json");
		// a malformed URL also clears the stored token
		new AuthenticationManager().authAndGetToken();
		// AUTH_STATUS is 2 once a token is held and drops to 0 when the request to the malformed
		// URL, whose space is left unescaped, fails.
		assertEquals(2, AuthenticationManager.AUTH_STATUS);
		assertConnectionError("http://ws-rest.rentals.example/v1/city=San Antonio/json");
		assertEquals(0, AuthenticationManager.AUTH_STATUS);
		// any HTTP status still gives its body
		assertTrue(http.getResponse("http://ws-rest.rentals.example/nothing").contains("\"Code\":\"3\""));
	}

	@Test
	public void emailPropertyPutsTheLeadInTheQueryWithValuesEscaped() {
		// The expected URL shows the escaping: spaces become %20, @ %40, & %26 and # %23, while
		// fields the lead has no value for go out empty or as 0.
		LeadsObject lead = new LeadsObject();
		lead.setFirstName("Mary Ann");
		lead.setLastName("Smith");
		lead.setEmail("mary@example.com");
		lead.setTimeFrame("1-2 months");
		lead.setComments("Call me after 5 & ask for #4");
		lead.setBookNumber("BK1001");
		lead.setAdvId("1001");
		assertEquals("https://ws.leads.example/LeadsWebService/LeadProcessor.asmx/ProcessLead?requestTypeCode=APT"
				+ "&firstName=Mary%20Ann&lastName=Smith&street1=&street2=&city=&state=&postalCode=&dayPhone=7705551212"
				+ "&extension=&email=mary%40example.com&refer=FP83A&movingTimeFrame=1-2%20months"
				+ "&comments=Call%20me%20after%205%20%26%20ask%20for%20%234&bookNumbers=BK1001&apartmentID=1001&advertiserID=0&propertyID=0"
				+ "&offerEmail=&offerCaptions=", HttpHelper.emailProperty(lead));
	}

	/**
	 * Any failure other than AppFinderExceptions escapes and errors the test; the message must
	 * equal CONNECTION_ERROR.
	 */
	private void assertConnectionError(String url) {
		try {
			http.getResponse(url);
			fail("reached " + url);
		} catch (AppFinderExceptions e) {
			assertEquals(Constants.CONNECTION_ERROR, e.getMessage());
		}
	}
}
