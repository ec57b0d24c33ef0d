/*
 * Runs the admin API loaders against the server at StandIn.base(). Each test builds a loader with
 * a Heard listener, calls loadBean, then reads the delivered model or exception from that Heard.
 * connect runs before every test: it points the app at StandIn and fixes the QA_UUID preference
 * that the signed query carries as api[uuid]. One test rebuilds the request signature by hand.
 * Another puts a local relay between the loader and the server to count attempts. The ids helper
 * turns a list of models into their ids so that order can be compared.
 */
package com.calletro.loader.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.model.APEventSequence;
import com.calletro.model.APItemListCollection;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.model.APSequencedEvent;
import com.calletro.model.APVodItem;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.exception.APException;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The admin API loaders against the stand-in (stubs/data/admin), each through its AsyncTaskListener. */
@RunWith(CalletroTestRunner.class)
public class APLoaderTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
		// categoryByNameTravelsInTheSignedQuery reads this value back as api[uuid]=device-0001, so
		// changing it here breaks that assertion.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
	}

	@Test
	public void categoryLoaderGivesTheCategoryWithItsChildrenAndItems() throws Exception {
		Heard<APCategory> heard = new Heard<>();
		// The second and third arguments are the account and broadcaster ids, as the URL asserted
		// in categoryByNameTravelsInTheSignedQuery shows: accounts/1001/broadcasters/2001.
		new APCategoryLoader(heard, "3002", "1001", "2001").loadBean();

		APCategory show = heard.result();
		assertEquals("The Stand-in Show", show.getName());
		// Children and vod_items are read at index 0, so this relies on the answer listing Season
		// 1 first and, within it, Episode 1 first.
		APCategory season = show.getChildren().get(0);
		assertEquals("Season 1", season.getName());
		assertEquals("Episode 1", season.getVod_items().get(0).getTitle());
	}

	@Test
	public void itemListLoadersGiveTheListsWithTheirItemsInTheOrderAsked() throws Exception {
		Heard<APCategory> one = new Heard<>();
		new APItemListLoader(one, "3101", "1001", "2001").loadBean();
		assertEquals("Featured", one.result().getName());
		// The ids are compared as a list, so 4001 must come before 4003 in the answer.
		assertEquals(List.of("4001", "4003"), ids(one.result().getVod_items()));

		Heard<APItemListCollection> many = new Heard<>();
		// Several ids go as one comma-separated string, and the result keeps the asked order (3102
		// then 3101) rather than a sorted one.
		new APItemListCollectionLoader(many, "3102,3101", "1001", "2001").loadBean();
		assertEquals(List.of("3102", "3101"), ids(many.result().get_children()));
	}

	/** By name, the name travels as category[name] in the signed query: encoded, and signed unencoded. */
	@Test
	public void categoryByNameTravelsInTheSignedQuery() throws Exception {
		Heard<APCategory> heard = new Heard<>();
		// The trailing true switches the lookup to a name: the path then uses category 0, and the
		// name moves into the query.
		APCategoryLoader loader = new APCategoryLoader(heard, "The Stand-in Show", "1001", "2001", true);

		// queryUrl is already built when the constructor returns, so the signature can be checked
		// before any request is sent.
		String url = loader.queryUrl;
		String path = url.substring(0, url.indexOf('?'));
		assertEquals(StandIn.base() + "/v12/accounts/1001/broadcasters/2001/categories/0.json", path);
		List<String> signed = new ArrayList<>();
		String sig = null;
		// Each pair is split at its first '=' only and its value URL-decoded, so category[name] is
		// compared in its plain form, spaces included.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String key = pair.substring(0, pair.indexOf('='));
			String value = URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
			// api[sig] is kept apart because the signature cannot cover itself; every other pair
			// goes into the signed list.
			if (key.equals("api[sig]")) {
				sig = value;
			} else {
				signed.add(key + "=" + value);
			}
		}
		assertTrue(signed.containsAll(List.of("category[name]=The Stand-in Show", "api[ver]=1.2",
				"api[udid]=0123456789abcdef", "api[uuid]=device-0001", "api[os_type]=android")));
		// Comparing a sorted copy with the list checks that the URL already carries the signed
		// pairs in sorted order.
		assertEquals(signed.stream().sorted().toList(), signed);
		// The signed text is the key, then the path, then the sorted pairs joined by '&' with
		// unencoded values, then the key again. For example, ".../categories/0.json" is followed
		// by "api[os_type]=android&api[udid]=...".
		String text = "stand-in-private-key" + path + String.join("&", signed) + "stand-in-private-key";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as unsigned, and %032X pads it to 32 uppercase hex digits, so
		// a digest with leading zero bytes still gives the full width.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), sig);

		loader.loadBean();
		// The lookup by name yields the same category that id 3002 gives in the first test.
		assertEquals("3002", heard.result().getId());
	}

	@Test
	public void vodItemLoaderGivesTheItemWithItsEpgPage() throws Exception {
		Heard<APVodItem> heard = new Heard<>();
		new APVodItemLoader(heard, "4002", "1001", "2001").loadBean();

		APVodItem item = heard.result();
		assertEquals("Episode 2", item.getTitle());
		// getFree returns a string, so it is compared with "false" rather than a boolean.
		assertEquals("false", item.getFree());
		assertEquals("6001", item.getItem_voucher_template_id());
		// not bought: the server withholds the paid item's stream
		assertNull(item.getStream_url());
		// The first argument of assertTrue is the message, so a failure prints the actual EPG URL.
		assertTrue(item.getEpg_url(), item.getEpg_url().startsWith(StandIn.base() + "/v12/accounts/1001/broadcasters/2001/vod_items/4002/epg?"));
	}

	@Test
	public void channelLoaderGivesTheChannelWithItsEpgPage() throws Exception {
		Heard<APChannel> heard = new Heard<>();
		// Besides the channel id, only an account id is passed, and the EPG URL below has no
		// broadcaster segment.
		new APChannelLoader(heard, "5001", "1001").loadBean();

		APChannel channel = heard.result();
		assertEquals("Stand-in One", channel.getName());
		assertEquals(StandIn.base() + "/files/video/live.m3u8", channel.getStream_url());
		assertTrue(channel.getEpg_url(), channel.getEpg_url().startsWith(StandIn.base() + "/v12/accounts/1001/channels/5001/programs/epg?"));
	}

	/** As the EPG page asks: the programmes of the day of a date ("date" with its GMT offset, encoded). */
	@Test
	public void programsGuideForADateGivesThatDaysPrograms() throws Exception {
		// Noon UTC stays on the same calendar day for any local offset under twelve hours either
		// way, so the date the loader sends names today.
		Date noonToday = Date.from(LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toInstant(ZoneOffset.UTC));
		Heard<APProgramsGuide> heard = new Heard<>();
		new APProgramsGuideLoader(heard, "5001", "1001", noonToday).loadBean();

		List<APProgram> programs = heard.result().getPrograms();
		List<String> ids = ids(programs);
		// 7003 must be in the guide and 7006 must not, so the answer is limited to the one day.
		// The ids are printed as the failure message.
		assertTrue(ids.toString(), ids.contains("7003") && !ids.contains("7006"));
		// The programme is found by the index of its id, not by position, because the order of the
		// day's programmes is not asserted.
		assertEquals("Afternoon Movie", programs.get(ids.indexOf("7003")).getName());
	}

	@Test
	public void programLoaderGivesTheChannelsProgramWithItsEventSequence() throws Exception {
		Heard<APProgram> heard = new Heard<>();
		// Here the account id comes first, then the channel and the programme, unlike the loaders
		// above, where the object id leads.
		new APProgramLoader(heard, "1001", "5001", "7002").loadBean();
		assertEquals("The Stand-in Show", heard.result().getName());
		assertEquals("8001", heard.result().getSequence_id());

		Heard<APProgram> missing = new Heard<>();
		new APProgramLoader(missing, "1001", "5001", "7999").loadBean();
		// An unknown id does not give a null result: the listener receives an
		// APConnectionException carrying HTTP status 404.
		assertEquals(404, ((APException.APConnectionException) missing.exception()).getStatusCode());
	}

	/** As EventSequenceController reads it: the events of each kind at their second. */
	@Test
	public void programSequenceLoaderGivesTheSequenceWithItsEvents() throws Exception {
		Heard<APEventSequence> heard = new Heard<>();
		new APProgramSequenceLoader(heard, "8001", "1001").loadBean();
		APEventSequence sequence = heard.result();
		assertEquals(1800, sequence.getDuration());
		List<String> events = new ArrayList<>();
		for (APSequencedEvent event : sequence.getEvents()) {
			// Each event becomes "second type", for example "60 questionnaire", so the list
			// comparison fixes the times, the kinds and their order at once.
			events.add(event.getStarts_at() + " " + event.getType());
		}
		assertEquals(List.of("60 questionnaire", "300 image", "900 video", "1500 url"), events);

		Heard<APEventSequence> missing = new Heard<>();
		new APProgramSequenceLoader(missing, "8999", "1001").loadBean();
		assertEquals(404, ((APException.APConnectionException) missing.exception()).getStatusCode());
	}

	/** A collection's results are of several types, each read as its own model. */
	@Test
	public void collectionLoadersGiveTheCollectionsAndTheResultsOfEach() throws Exception {
		Heard<APCollectionListWrapper> list = new Heard<>();
		// This loader takes the account id first and the listener last, the reverse of the others.
		new APCollectionListLoader("1001", list).loadBean();
		assertEquals(List.of("8101", "8102"), ids(list.result().getCollectionsList()));

		Heard<APCollection> heard = new Heard<>();
		new APCollectionLoader("1001", "8101", heard).loadBean();
		assertEquals("Tonight", heard.result().getName());
		List<String> results = new ArrayList<>();
		for (Collectable result : heard.result().getResults()) {
			// The cast to APModel assumes every Collectable result is also a model with an id; the
			// simple class name records which type it was read as.
			results.add(result.getClass().getSimpleName() + " " + ((APModel) result).getId());
		}
		// The four results show four types, including a nested APCollection whose id, 8102, is
		// also the second entry of the list above.
		assertEquals(List.of("APProgram 7004", "APChannel 5001", "APVodItem 4003", "APCollection 8102"), results);

		Heard<APCollection> missing = new Heard<>();
		new APCollectionLoader("1001", "8999", missing).loadBean();
		assertEquals(404, ((APException.APConnectionException) missing.exception()).getStatusCode());
	}

	@Test
	public void voucherTemplatesLoaderGivesEachTemplate() throws Exception {
		Heard<APvoucherTemplateListWrapper> heard = new Heard<>();
		new APVoucherTemplateLoader(heard, "1001").loadBean();

		List<APModel> templates = new ArrayList<>();
		// The wrapper holds loaders, not templates; getBean on each one gives its parsed template
		// model.
		for (APVoucherTemplateLoader template : heard.result().getVoucherTemplateList()) {
			templates.add(template.getBean());
		}
		assertEquals(List.of("6001", "6002", "6003", "6004", "6005"), ids(templates));
		// Template 6001 is the one that APVodItem 4002 names as its voucher template in
		// vodItemLoaderGivesTheItemWithItsEpgPage.
		assertEquals("standin.item.4002", ((APVoucherTemplate) templates.get(0)).getProduct_identifier());
		// Like getFree, getTrial is a string flag.
		assertEquals("true", ((APVoucherTemplate) templates.get(1)).getTrial());
	}

	/** A listener made without a screen (it keeps the application context) still hands the account over. */
	@Test
	public void accountLoaderWithAListenerMadeWithoutAScreenHandsTheAccountOver() throws Exception {
		PreferenceUtil.getInstance().setStringPref("QA_deviceAuthToken", "token-0001");
		// AccountLoad.load both returns the account and leaves it in AppData; both are asserted.
		APAccount account = AccountLoad.load();
		assertEquals("1001", account.getId());
		assertEquals(account, AppData.getAPAccount());
	}

	/** APLoader tries a 5xx answer again (3 s later), but not a 4xx one. */
	@Test
	public void aServerErrorIsTriedAgainButAClientErrorIsNot() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// Port 0 lets the system pick a free port, and the relay binds to loopback only.
		HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		relay.createContext("/", exchange -> {
			// The first request answers 503 with an empty body. Every later one is forwarded to
			// StandIn with the same path and query, and its status and body are passed back.
			int status = 503;
			byte[] body = new byte[0];
			if (calls.incrementAndGet() > 1) {
				HttpURLConnection c = (HttpURLConnection) new URL(StandIn.base() + exchange.getRequestURI()).openConnection();
				status = c.getResponseCode();
				// For an error status HttpURLConnection throws from getInputStream, so the body is
				// read from getErrorStream instead.
				body = (status < 300 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
			}
			// A length of -1 tells HttpServer there is no body, whereas 0 would select chunked
			// encoding.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		relay.start();
		try {
			// Every loader after this line reaches the server through the relay.
			PreferenceUtil.getInstance().setStringPref("custom_calletro_server", "http://127.0.0.1:" + relay.getAddress().getPort() + "/");
			Heard<APCategory> found = new Heard<>();
			new APCategoryLoader(found, "3001", "1001", "2001").loadBean();
			assertEquals("Home", found.result().getName());
			// Two calls: the 503, and the retry that was forwarded and found category 3001.
			assertEquals(2, calls.get());

			// The counter is reset so that it counts only the request for the missing category.
			calls.set(0);
			Heard<APCategory> missing = new Heard<>();
			new APCategoryLoader(missing, "9999", "1001", "2001").loadBean();
			assertEquals(404, ((APException.APConnectionException) missing.exception()).getStatusCode());
			// Still two: the first 503 is retried, but the forwarded 404 is not; a third call
			// would mean a 4xx answer was retried.
			assertEquals(2, calls.get());
		} finally {
			// The relay is stopped in finally so that a failed assertion does not leave its port
			// bound.
			relay.stop(0);
		}
	}

	/**
	 * The ids come out in the order of the input list, which the order assertions rely on.
	 */
	static List<String> ids(List<? extends APModel> models) {
		List<String> ids = new ArrayList<>();
		for (APModel model : models) {
			ids.add(model.getId());
		}
		return ids;
	}
}
