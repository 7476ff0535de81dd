package com.cylenia.siaapp;

import static org.junit.Assert.*;

import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.XMLParser;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 20, engine/XMLParser.parse, and the rules of engine/Parser.parse. */
public class EngineTest extends AppTest {

	@Test
	public void xmlParserGivesOneEntryPerClosingTagOfTheClass() {
		String tag = Timy.class.getName(), xml = "<news><" + tag + "><title>A</title></" + tag + "><other/><" + tag + "/></news>";
		assertEquals(List.of(Timy.class, Timy.class), new XMLParser().parse(tag, new ByteArrayInputStream(xml.getBytes())));
	}

	@Test
	public void parserReadsSeveralObjectsDropsEmptyValuesAndReadsNoObjectAsEmpty() {
		String reply = "anyType{contact=anyType{id=1; fullname=Ann; email=anyType{}; mobile=111; }; contact=anyType{id=2; fullname=anyType{}; mobile=222; }; }";
		assertEquals(List.of(Map.of("id", "1", "fullname", "Ann", "email", "", "mobile", "111"), Map.of("id", "2", "fullname", "", "mobile", "222")),
				Parser.parse(reply, "contact"));
		assertEquals(List.of(), call("nosuch"));
	}
}
