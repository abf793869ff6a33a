/*
 * Runs each of the three parsers on responses that RentalsServer actually sends, after a token has
 * been fetched, and checks every filled field against known listings. Each test also feeds the
 * parser inputs that must end in an AppFinderExceptions carrying Constants.PARSER_ERROR, never in
 * a raw JSON error.
 */
package com.af.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.af.afexceptions.AppFinderExceptions;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.ApartmentDetail;
import com.af.dataobjects.ApartmentListDetails;
import com.af.dataobjects.FloorPlanImageData;
import com.af.networkmanager.HttpHelper;
import com.af.utils.Constants;
import com.af.utils.ObjectSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import rentals.stub.RentalsServer;

/** The three parsers on the stand-in's real responses, and on broken JSON. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Before
	public void setUp() {
		// RentalsServer is started and the kept token cleared before every test, so no test
		// depends on a token or state left by another.
		RentalsServer.start();
		AuthenticationManager.setTokenNull();
	}

	@Test
	public void listParserFillsEveryRowAndTakesCountAsTheTotal() throws Exception {
		ApartmentListDataParser parser = new ApartmentListDataParser();
		// The URL is assembled from the list constants around the @#$ placeholder, which fetch
		// swaps for a live token.
		parser.parseApartmentLists(fetch("http://ws-rest.rentals.example/v1/zip=78701"
				+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$" + Constants.HASH_SUFIX), null);
		// one page of 20 holds the rows, Count the total over all pages
		assertEquals(20, parser.getObjectHolder().size());
		// getApartmentCount reports the server's Count, not the number of rows parsed, so it
		// exceeds the 20 rows of this page.
		assertTrue(parser.getApartmentCount() > 20);
		// Looked up by id, since the check must not depend on the order the rows arrive in.
		ApartmentListDetails a = find(parser, 1001);
		assertEquals(Arrays.asList("Congress Avenue Lofts", "401 Congress Ave", "Austin", "TX", "78701",
				"1 - 3 bedrooms", "1 - 2 baths", "$1,450 - $2,890",
				"http://ws-rest.listings.example/img/1001-1.png", "http://www.rentals.example/apartments/1001/"),
				Arrays.asList(a.getName(), a.getStreet(), a.getCity(), a.getState(), a.getZip(), a.getBedrooms(),
						a.getBathrooms(), a.getPrice(), a.getImageUrl(), a.getPermntUrl()));
		// priceBreak arrives as a number, unlike the price text above.
		assertEquals(1400, a.getPriceBreak());
		assertTrue(a.getDistance().endsWith(" mi"));
		assertTrue(a.isFeatured());
		assertFalse(a.isHasCoupon());
		// Coordinates are doubles, so they are compared within 1e-9 rather than exactly.
		assertEquals(30.2657, a.getLat(), 1e-9);
		assertEquals(-97.7414, a.getLon(), 1e-9);

		// the service's answer for an unknown place has no Count/List; a Break sent as text; not JSON
		assertParserError(() -> new ApartmentListDataParser().parseApartmentLists(fetch(
				"http://ws-rest.rentals.example/v1/zip=00000" + Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
						+ Constants.HASH_SUFIX), null));
		// A Break given as text must fail the whole parse rather than leave priceBreak at its
		// default 0.
		assertParserError(() -> new ApartmentListDataParser().parseApartmentLists(
				"{\"Count\":1,\"List\":[{\"Address\":{\"City\":\"A\",\"State\":\"TX\",\"Street\":\"S\",\"Zip\":\"1\"},"
						+ "\"Break\":\"cheap\"}]}", null));
		assertParserError(() -> new ApartmentListDataParser().parseApartmentLists("<html>busy</html>", null));
	}

	@Test
	public void detailParserFillsTheApartmentWithPlansAndPetPolicies() throws Exception {
		ApartmentData parser = new ApartmentData();
		parser.parseApartmentDetail(fetch("http://ws-rest.rentals.example/v1/id=1002/details/iphone/token=@#$/json"),
				null);
		// One detail response yields exactly one ApartmentDetail in the holder.
		assertEquals(1, parser.getAppartmentData().size());
		ApartmentDetail d = parser.getAppartmentData().get(0);
		assertEquals(1002, d.getId());
		assertEquals(Arrays.asList("Lamar Union Flats", "610 W 5th St", "Austin", "TX", "78701", "$1,325 - $1,895",
				"1 - 2 bedrooms", "1 - 2 baths", "(512) 555-0102", "BK1002", "Pets allowed"),
				Arrays.asList(d.getName(), d.getStreet(), d.getCity(), d.getState(), d.getZip(), d.getPrice(),
						d.getBedRooms(), d.getBathRooms(), d.getPhoneNo(), d.getBookNumber(), d.getPetPoliciesText()));
		assertTrue(d.getPropertyDescription().startsWith("Lamar Union Flats offers 1 - 2 bedroom"));
		assertTrue(d.isIspetAllowed());
		assertFalse(d.isFeatuerd());
		assertEquals(Arrays.asList("Pet friendly", "Garage parking", "Central air conditioning", "Fitness center",
				"Swimming pool"), d.getFeatureAndAmenties());
		assertEquals(3, d.getOfficeHours().size());
		assertEquals("Lease terms: 6 to 12 months", d.getPolicies().get(0));
		assertEquals(2, d.getFloorPlans().size());
		// Index 1 is the second of the two plans, checked field by field as display text.
		assertEquals(Arrays.asList("2", "2", "1050 sq. ft.", "$1,895"), Arrays.asList(d.getFloorPlans().get(1).getBed(),
				d.getFloorPlans().get(1).getBath(), d.getFloorPlans().get(1).getArea(), d.getFloorPlans().get(1).getPrice()));
		assertEquals("Dogs", d.getPetPolicyDesc().get(1).getPet());
		assertEquals("50 lb weight limit", d.getPetPolicyDesc().get(1).getPetPolicies().get(1));
		// the whole detail, pet policies included, can be stored and read back
		assertEquals("Dogs", ((ApartmentDetail) ObjectSerializer.deserialize(ObjectSerializer.serialize(d)))
				.getPetPolicyDesc().get(1).getPet());
		assertEquals(30.2729, d.getLat(), 1e-9);

		// the service's answer for an unknown listing (no Details), and a floor plan without CustomType
		assertParserError(() -> new ApartmentData().parseApartmentDetail(
				fetch("http://ws-rest.rentals.example/v1/id=9999/details/iphone/token=@#$/json"), null));
		// A floor plan lacking CustomType fails the whole detail, so the parser requires that
		// field.
		assertParserError(() -> new ApartmentData().parseApartmentDetail(
				"{\"Details\":{\"Price\":\"$1\",\"Address\":{\"City\":\"A\",\"State\":\"TX\",\"Street\":\"S\",\"Zip\":\"1\"},"
						+ "\"Amenities\":[],\"Description\":\"d\",\"FloorPlans\":[{\"Name\":\"Plan A\"}]}}", null));
	}

	@Test
	public void imageParserFillsTheImageListAndMessage() throws Exception {
		FloorPlanImageParser parser = new FloorPlanImageParser();
		parser.parseFloorImageLists(fetch("http://ws-rest.listings.example/v1/id=1001/images/flp/token=@#$/json"), null);
		// The image response holds one entry carrying the apartment id, the image type and the
		// service's message.
		FloorPlanImageData flp = parser.getObjectHolder().get(0);
		assertEquals(Arrays.asList("1001", "flp", "Success"),
				Arrays.asList(flp.getApparmentID(), flp.getType(), flp.getMessageText()));
		// Code 0 comes with the text Success; the three URLs must keep the response's order.
		assertEquals(0, flp.getMessageCode());
		assertEquals(Arrays.asList("http://ws-rest.listings.example/img/1001-fp1.png",
				"http://ws-rest.listings.example/img/1001-fp2.png", "http://ws-rest.listings.example/img/1001-fp3.png"),
				flp.getImageList());

		// an apartment without photos gives an empty list, not an error
		FloorPlanImageParser none = new FloorPlanImageParser();
		none.parseFloorImageLists(fetch("http://ws-rest.listings.example/v1/id=2002/images/pic/token=@#$/json"), null);
		assertTrue(none.getObjectHolder().get(0).getImageList().isEmpty());

		// the service's answer for an unknown listing (no AptID), and a List entry that is not an object
		assertParserError(() -> new FloorPlanImageParser().parseFloorImageLists(
				fetch("http://ws-rest.listings.example/v1/id=9999/images/pic/token=@#$/json"), null));
		// The List must hold objects; a bare URL string there is a parser error.
		assertParserError(() -> new FloorPlanImageParser().parseFloorImageLists(
				"{\"AptID\":\"1\",\"Type\":\"pic\",\"Message\":{\"Code\":0,\"Text\":\"Success\"},\"List\":[\"a.png\"]}",
				null));
	}

	/** What the screens do: a token from the service put in place of the "@#$" placeholder, then a GET. */
	private static String fetch(String url) throws AppFinderExceptions {
		// Each call goes through authAndGetToken, and replace swaps every @#$ in the URL.
		String token = new AuthenticationManager().authAndGetToken();
		return new HttpHelper().getResults(url.replace("@#$", token));
	}

	/**
	 * Fails with the missing id named, instead of a null pointer later in the test.
	 */
	private static ApartmentListDetails find(ApartmentListDataParser parser, int id) {
		for (ApartmentListDetails a : parser.getObjectHolder())
			if (a.getId() == id)
				return a;
		throw new AssertionError("apartment " + id + " not in the list");
	}

	/**
	 * Its run declares AppFinderExceptions, so the lambdas may call fetch and the parsers, which
	 * declare it too.
	 */
	interface Parse {
		void run() throws AppFinderExceptions;
	}

	/**
	 * A parse that succeeds reaches fail, whose AssertionError passes the catch; any other
	 * exception type also escapes and errors the test, so only a parser error message passes.
	 */
	private static void assertParserError(Parse parse) {
		try {
			parse.run();
			fail("expected a parser error");
		} catch (AppFinderExceptions e) {
			assertEquals(Constants.PARSER_ERROR, e.getMessage());
		}
	}
}
