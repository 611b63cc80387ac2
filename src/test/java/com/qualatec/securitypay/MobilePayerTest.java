/*
 * Exercises MobilePayer.pay and its helpers against a Robolectric game activity and StubServer.
 * Each pay answer lands in results through callback, and answer() waits for the oldest answer and
 * removes it, so assertions consume answers in call order. With PaySwitch paid the channels answer
 * 0, and unpaid they answer 2000. sim sets the shadow SIM state and operator and then re-runs
 * MobilePayer.init, so the SIM has to be chosen before paying. Type 5001 needs its screens driven
 * by eStore before any answer arrives.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.MyCompany.AwesomeGame.MyGame;
import com.estore.ui.CTEStoreSDKActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualatec.securitypay.bean.TwPayConfig;
import com.qualatec.securitypay.ui.ESurfingActivity;
import com.qualatec.securitypay.ui.SelectPayMethodActivity;
import com.qualatec.tool.Resource;
import com.standin.PaySwitch;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.MiscApi;
import stubserver.StubServer;
import testsupport.Wait;

/** Paying through MobilePayer, the phone bill, the chooser, catalog and queries. */
@RunWith(RobolectricTestRunner.class)
public class MobilePayerTest {
	private MyGame game;
	/** Each answer: {code, msg, orderNumber}. */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final IPayCallback callback = (code, msg, orderNumber) -> results.add(new Object[] { code, msg, orderNumber });
	/**
	 * Counter behind the order numbers T1, T2 and so on. It is incremented before use, so the
	 * first order in each test is T1, which unpaidChannelsAnswerCancel relies on when it looks up
	 * "T1".
	 */
	private int orders;

	@Before
	public void setUp() {
		StubServer.reset();
		// Reset before the activity is built, so no paid state from another test carries into
		// start-up.
		PaySwitch.setPaid(false);
		game = Robolectric.buildActivity(MyGame.class).setup().get();
	}

	@After
	public void tearDown() {
		PaySwitch.setPaid(false);
		PaySettings.getInstance().setTwPayConfig(null); // the next init reloads the config and ends init again
	}

	/** Puts a SIM of this operator in (null: no SIM) and initialises the pay SDK as the game does. */
	private void sim(String operator) {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		tm.setSimOperator(operator == null ? "" : operator);
		// init runs after the SIM is changed. Tests that switch operators therefore call sim again
		// before each pay.
		MobilePayer.init(game);
	}

	private String order(String payCode) {
		// Builds the order JSON by concatenation, with payCode left unescaped. For example,
		// order("20020001") as the third order in a test gives
		// {"payCode":"20020001","orderNumber":"T3"}.
		return "{\"payCode\":\"" + payCode + "\",\"orderNumber\":\"T" + (++orders) + "\"}";
	}

	private Object[] answer() throws Exception {
		// Blocks until at least one callback has arrived, then removes the oldest. A test
		// expecting several answers therefore reads them in the order pay was called.
		Wait.until(() -> !results.isEmpty());
		return results.remove(0);
	}

	private Object[] pay(String payCode, int type) throws Exception {
		MobilePayer.pay(order(payCode), game, callback, type);
		// For 5001 the answer only comes after ESurfingActivity and the store screen have been
		// run, so eStore drives them before it waits.
		return type == 5001 ? eStore() : answer();
	}

	/** Next started activity of this class (skipping others). */
	private Intent next(Class<?> cls) {
		// Consumes started intents until one targets cls. Intents for other classes are dropped
		// along the way, so later calls cannot find them.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** Runs the e-store screen ESurfingPayer started and hands it the store's result. */
	private Object[] eStore() throws Exception {
		// ESurfingActivity is built from the intent the payer started. That activity starts the
		// store screen for a result; the store screen is built from that intent, and its result
		// code and intent are fed back to ESurfingActivity.
		ESurfingActivity es = Robolectric.buildActivity(ESurfingActivity.class, next(ESurfingActivity.class)).setup().get();
		Intent storeIntent = shadowOf(es).getNextStartedActivityForResult().intent;
		ShadowActivity store = shadowOf(Robolectric.buildActivity(CTEStoreSDKActivity.class, storeIntent).setup().get());
		shadowOf(es).receiveResult(storeIntent, store.getResultCode(), store.getResultIntent());
		// Handing the store result back must finish ESurfingActivity before the pay answer is
		// read.
		assertTrue(es.isFinishing());
		return answer();
	}

	private String str(String name) {
		return Resource.getString(game, name);
	}

	@Test
	public void paysThroughEveryChosenChannel() throws Exception {
		// Each sim call re-initialises, and the last one leaves operator 46003 in place for the
		// pays below.
		sim("46000");
		sim("46003");
		PaySwitch.setPaid(true);
		// Every listed type pays the same goods and must answer code 0 at index 0.
		for (int type : new int[] { 1000, 6000, 4000, 3001, 5000, 5001, 9000, 10000 }) {
			assertEquals("type " + type, 0, pay("20020001", type)[0]);
		}
		// A second order is checked on the server side: MiscApi.order finds it by the returned
		// order number at index 2, and it must be stored with status 0 and the goods id, name and
		// price shown.
		Object[] ali = pay("20020002", 1000);
		JsonObject stored = MiscApi.order((String) ali[2]);
		assertEquals(0, stored.get("status").getAsInt());
		assertEquals("20020002", stored.get("goodsId").getAsString());
		assertEquals("钻石礼包", stored.get("goodsName").getAsString());
		assertEquals("4.00", stored.get("price").getAsString());
	}

	@Test
	public void unpaidChannelsAnswerCancel() throws Exception {
		sim("46000");
		sim("46003");
		for (int type : new int[] { 1000, 6000, 4000, 3001, 5000, 5001, 9000, 10000 }) {
			// Unpaid, each type answers 2000, and the first order, T1, is stored on the server
			// with status 2000 as well.
			assertEquals("type " + type, 2000, pay("20020003", type)[0]);
		}
		assertEquals(2000, MiscApi.order("T1").get("status").getAsInt());

		// the store screen left with back hands back no data: the pay is cancelled
		MobilePayer.pay(order("20020003"), game, callback, 5001);
		ESurfingActivity es = Robolectric.buildActivity(ESurfingActivity.class, next(ESurfingActivity.class)).setup().get();
		// The result goes back without running the store screen at all: RESULT_CANCELED with null
		// data still counts as a cancel.
		shadowOf(es).receiveResult(shadowOf(es).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(es.isFinishing());
		assertEquals(2000, answer()[0]);
	}

	@Test
	public void unsupportedOrInvalidPaysAreRefused() throws Exception {
		// Types 7000 and 8000 answer 1000 with the not-supported message.
		for (int type : new int[] { 7000, 8000 }) {
			Object[] r = pay("20020001", type);
			assertEquals(1000, r[0]);
			assertEquals(str("tw_err_paymethod_notsupport"), r[1]);
		}
		// An unknown type such as 1234 answers 1005 with the invalid-info message, while an
		// unknown goods id answers with the invalid-goods message.
		Object[] r = pay("20020001", 1234);
		assertEquals(1005, r[0]);
		assertEquals(str("tw_err_pay_invalidpayinfo"), r[1]);
		assertEquals(str("tw_err_pay_invalidgood"), pay("99999999", 1000)[1]);
		// Unparseable text and an order lacking orderNumber are both refused as invalid info with
		// code 1005.
		for (String bad : new String[] { "not json", "{\"payCode\":\"20020001\"}" }) {
			MobilePayer.pay(bad, game, callback, 1000);
			r = answer();
			assertEquals(1005, r[0]);
			assertEquals(str("tw_err_pay_invalidpayinfo"), r[1]);
		}
		// With init marked unfinished, pay refuses with 1005 and the not-initialised message. The
		// final check proves that every pay above answered exactly once.
		PaySettings.getInstance().setEndInit(false);
		r = pay("20020001", 1000);
		assertEquals(1005, r[0]);
		assertEquals(str("tw_err_paysettings_notinit"), r[1]);
		assertTrue(results.isEmpty());
	}

	@Test
	public void phonePayPicksCarrierBySim() throws Exception {
		// The phone-bill type 2000 takes a path chosen by SIM operator, and each operator's path
		// answers a cancel with its own message.
		sim("46000");
		Object[] r = pay("20020001", 2000);
		assertEquals(2000, r[0]);
		assertEquals(str("tw_paying_cancel"), r[1]);
		sim("46001");
		r = pay("20020001", 2000);
		assertEquals(2000, r[0]);
		assertEquals("支付取消", r[1]);
		sim("46003");
		r = pay("20020001", 2000);
		assertEquals(2000, r[0]);
		assertEquals("item TOOL1", r[1]);
		// With no SIM, the phone-bill type answers 1000 with the SIM-card error instead.
		sim(null);
		r = pay("20020001", 2000);
		assertEquals(1000, r[0]);
		assertEquals(str("tw_err_simcard"), r[1]);
	}

	/**
	 * pay without a type opens SelectPayMethodActivity and passes the order JSON unchanged in the
	 * "order" extra. The chooser is then built from that captured intent.
	 */
	private SelectPayMethodActivity chooser(String order) {
		MobilePayer.pay(order, game, callback);
		Intent i = next(SelectPayMethodActivity.class);
		assertEquals(order, i.getStringExtra("order"));
		return Robolectric.buildActivity(SelectPayMethodActivity.class, i).setup().get();
	}

	private ListView methods(SelectPayMethodActivity s) {
		return (ListView) s.findViewById(Resource.getId(s, "lvPayMethods"));
	}

	@Test
	public void choosingHowToPayPaysTheChosenMethod() throws Exception {
		String order = order("20020002");
		SelectPayMethodActivity s = chooser(order);
		ListView lv = methods(s);
		// Two methods are listed in this order. Clicking position 0 while paid answers 0, finishes
		// the chooser and stores the order with status 0.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(str("tw_paymethodtype_alipay"), lv.getAdapter().getItem(0));
		assertEquals(str("tw_paymethodtype_phonepay"), lv.getAdapter().getItem(1));
		PaySwitch.setPaid(true);
		lv.performItemClick(null, 0, 0);
		assertTrue(s.isFinishing());
		Object[] r = answer();
		assertEquals(0, r[0]);
		// The answer reports the same order number the order JSON carried.
		assertEquals(new JSONObject(order).getString("orderNumber"), r[2]);
		assertEquals(0, MiscApi.order((String) r[2]).get("status").getAsInt());
	}

	@Test
	public void chooserPhonePayBackAndOtherPortals() throws Exception {
		sim(null);
		// With no SIM, picking position 1, the phone-bill method, answers the SIM-card error.
		methods(chooser(order("20020001"))).performItemClick(null, 1, 1);
		assertEquals(str("tw_err_simcard"), answer()[1]);
		SelectPayMethodActivity s = chooser(order("20020001"));
		// Back in the chooser counts as a cancel and answers 2000.
		s.onBackPressed();
		assertEquals(2000, answer()[0]);
		assertTrue(s.isFinishing());

		InputStream in = game.getResources().openRawResource(
				Resource.getIdentifier(game, "json_paychannel", "raw", game.getPackageName()));
		// The "\\A" delimiter makes the Scanner return the whole raw json_paychannel resource as
		// one string. Its "NONE" values are then rewritten before it is set as the live config.
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		PaySettings.getInstance().setTwPayConfig(new Gson().fromJson(json.replace("\"NONE\"", "\"CUCC\""), TwPayConfig.class));
		MobilePayer.pay(order("20020001"), game, callback);
		// With "CUCC", pay opens no chooser and answers at once with the same message as the 46001
		// phone path.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("支付取消", answer()[1]);
		PaySettings.getInstance().setTwPayConfig(new Gson().fromJson(json.replace("\"NONE\"", "\"ELSE\""), TwPayConfig.class));
		MobilePayer.pay(order("20020001"), game, callback);
		// An unrecognised value in that place answers 1005.
		assertEquals(1005, answer()[0]);
	}

	@Test
	public void catalogGoodsOperatorAndOrderQuery() throws Exception {
		JSONArray catalog = new JSONArray(MobilePayer.loadCatalog());
		// The catalog holds five goods. A goods lookup returns that goods' JSON, or null for an id
		// not in the catalog.
		assertEquals(5, catalog.length());
		assertEquals("{\"goodsId\":\"20020001\",\"goodsName\":\"金币礼包\",\"price\":\"2.00\"}", catalog.get(0).toString());
		JSONObject goods = new JSONObject(MobilePayer.getGoodsFromGoodsId("20020003"));
		assertEquals("复活", goods.getString("goodsName"));
		assertEquals("1.00", goods.getString("price"));
		assertNull(MobilePayer.getGoodsFromGoodsId("99999999"));

		// Each pair is {SIM operator, expected code}. An operator outside the mapped ones and a
		// missing SIM both give null.
		String[][] ops = { { "46000", "CHINAMOBILE" }, { "46007", "CHINAMOBILE" }, { "46001", "CHINAUNICOM" },
				{ "46003", "CHINATELECOM" }, { "46011", "CHINATELECOM" }, { "310260", null }, { null, null } };
		for (String[] op : ops) {
			sim(op[0]);
			assertEquals(op[0], op[1], MobilePayer.getOperatorCode(game));
		}

		PaySwitch.setPaid(true);
		String orderNumber = (String) pay("20020001", 1000)[2];
		List<Object[]> query = new ArrayList<Object[]>();
		// The two queries can answer in either order, so each answer is matched by the order
		// number at index 2. The known order reports 0, and the unknown one reports -1 with a
		// message containing "0002".
		MobilePayer.queryPayResult(game, orderNumber, (status, msg, on) -> query.add(new Object[] { status, msg, on }));
		MobilePayer.queryPayResult(game, "NO-SUCH-ORDER", (status, msg, on) -> query.add(new Object[] { status, msg, on }));
		Wait.until(() -> query.size() == 2);
		for (Object[] q : query) {
			if (orderNumber.equals(q[2])) {
				assertEquals(0, q[0]);
			} else {
				assertEquals(-1, q[0]);
				assertTrue((String) q[1], ((String) q[1]).contains("0002"));
			}
		}

		// Once init is marked unfinished, catalog and goods lookups return null. tearDown then
		// clears the config so the next test starts over.
		PaySettings.getInstance().setEndInit(false);
		assertNull(MobilePayer.loadCatalog());
		assertNull(MobilePayer.getGoodsFromGoodsId("20020003"));
	}
}
