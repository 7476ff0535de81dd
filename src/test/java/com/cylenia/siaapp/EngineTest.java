package com.cylenia.siaapp;

import static org.junit.Assert.*;

import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;
import com.cylenia.siaapp.engine.XMLParser;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** engine/XMLParser.parse, and the rules of engine/Parser.parse. */
public class EngineTest extends AppTest {
	/**
	 * Public and static, so the value the parser writes by tag name can be read here.
	 */
	public static String title;

	@Test
	public void xmlParserGivesOneEntryPerClosingTagOfTheClass() {
		// The self-closing tag of the class also gives an entry; other tags give none.
		String tag = Timy.class.getName(), xml = "<news><" + tag + "><title>A</title></" + tag + "><other/><" + tag + "/></news>";
		assertEquals(List.of(Timy.class, Timy.class), new XMLParser().parse(tag, new ByteArrayInputStream(xml.getBytes())));
		// a field named like a tag takes that tag's text
		tag = EngineTest.class.getName();
		xml = "<news><" + tag + "><title>A</title></" + tag + "></news>";
		assertEquals(List.of(EngineTest.class), new XMLParser().parse(tag, new ByteArrayInputStream(xml.getBytes())));
		assertEquals("A", title);
	}

	@Test
	public void parserReadsSeveralObjectsDropsEmptyValuesAndReadsNoObjectAsEmpty() throws Exception {
		// anyType{} reads as an empty string.
		String reply = "anyType{contact=anyType{id=1; fullname=Ann; email=anyType{}; mobile=111; }; contact=anyType{id=2; fullname=anyType{}; mobile=222; }; }";
		assertEquals(List.of(Map.of("id", "1", "fullname", "Ann", "email", "", "mobile", "111"), Map.of("id", "2", "fullname", "", "mobile", "222")),
				Parser.parse(reply, "contact"));
		// an object left open ends the reading, on a thread of its own should it hang
		assertEquals(List.of(Map.of("id", "1")), CompletableFuture.supplyAsync(() -> Parser.parse(
				"contact=anyType{id=1; }; contact=anyType{id=2; mobile=222", "contact")).get(10, TimeUnit.SECONDS));
		// a failed call gives no response, not its error as data
		assertNull(SyncData.call("nosuch", null));
		// An unknown method reads as an empty list.
		assertEquals(List.of(), call("nosuch"));
	}
}
