package com.wellavel.aitsinfmobilea.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AnimalRegistry;

/** The registry's calls besides the lookup, each against the registry stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebHelperAitsTest {
	@Before
	public void startRegistry() throws Exception {
		// start returns at once while the registry runs, so calling it before each test is enough.
		AnimalRegistry.start();
	}

	private static WebHelperAits signedIn(String idNum) {
		WebHelperAits helper = new WebHelperAits(idNum);
		// The registry answers 401 to any call without a token, so auth must succeed first.
		assertNotNull(helper.auth());
		return helper;
	}

	@Test
	public void auth2TakesTheTokenFromData() {
		// No auth first, so getPassports can only answer if auth2 kept a token.
		WebHelperAits helper = new WebHelperAits("BY000087654321");
		assertNotNull(helper.auth2());
		Passport passport = helper.getPassports()[0];
		assertEquals("Буян", passport.Name);
		assertTrue(passport.toString().contains("\nДата убоя: 14.09.2021\n"));
	}

	@Test
	public void breeds() {
		Breeds[] breeds = signedIn("BY000012345678").getPassportsBreeds();
		assertEquals(2, breeds.length);
		assertEquals("ЧЕРНО-ПЕСТР.", breeds[0].ShortName);
	}

	@Test
	public void passportChangeAsJsonIsKeptWithItsProtocol() {
		WebHelperAits helper = signedIn("BY000000010089");
		// Sends the changed passport; the next getPassports must return it as a second passport.
		helper.getPassports3();
		Passport[] passports = helper.getPassports();
		assertEquals(1, passports.length);
		assertEquals("qqqwww", passports[0].Name);
		assertEquals("ЧЕРНО-ПЕСТР.", passports[0].Breed);
		// The protocol is kept under the requestGuid that the change call sent.
		Status protocol = helper.getProtocol("485406dd-a3ce-443f-98a5-33519679");
		assertEquals("OK", protocol.Status);
		assertTrue(protocol.Data[0].Msg.contains("BY000000010089"));
	}

	@Test
	public void passportChangeAsXmlIsKept() {
		WebHelperAits helper = signedIn("BY000000189954");
		helper.getPassportsZZZ();
		Passport passport = helper.getPassports()[0];
		assertEquals("qqqwww203", passport.Name);
		assertEquals("BY002244", passport.NumberInCountry);
		assertEquals("К", passport.Sex);
	}

	@Test
	public void kizOriginEndsUpInNameWhole() {
		String reply = signedIn("BY000012345678").getGtinZZZ()[0].Name;
		// The whole reply is kept as JSON text in Name.
		assertTrue(reply, reply.contains("\"KizNumber\":\"251003ZZ00000011\"") && reply.contains("Пример-Продукт"));
		assertTrue("the reply is longer than one read", reply.endsWith("\"Document\":\"ТТН АВ 0001048\"}]}}]}"));
		assertFalse("no character split between reads", reply.contains("\uFFFD"));
	}
}
