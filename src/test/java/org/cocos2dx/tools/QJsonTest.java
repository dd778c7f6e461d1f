/*
 * Covers both sides of QJson. ObjtoJson serialises maps, getter beans, public fields and arrays,
 * and it can pass strings through HashTools.EnCode for a single call. Full loads one JSON object
 * into shared static state, which get then reads, converting each value to the type of its
 * default.
 */
package org.cocos2dx.tools;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.AppTestCase;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class QJsonTest extends AppTestCase {
	/**
	 * getCity has no field or setter but is still serialised. Keys keep the getter name without
	 * "get", capital letter included, so there are three keys.
	 */
	public static class Bean {
		private String name = "n";
		private int age = 3;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getCity() {
			return "Oslo";
		}
	}

	/**
	 * Public fields serialise under their own names. An int or Integer field comes out with .0,
	 * while an int array keeps plain numbers and a null array becomes an empty object.
	 */
	public static class Fields {
		public String s = "x";
		public int n = 3;
		public boolean b = true;
		public int[] arr = {1, 2};
		public Integer gold = 50;
		public Boolean vip = false;
		public String[] tags = null;
	}

	/**
	 * A map-typed property nests as a JSON object. getName ignores the setter and always returns
	 * Owls.
	 */
	public static class Team {
		private HashMap<Object, Object> members = new HashMap<Object, Object>();

		public HashMap<Object, Object> getMembers() {
			return members;
		}

		public void setMembers(HashMap<Object, Object> members) {
			this.members = members;
		}

		public String getName() {
			return "Owls";
		}

		public void setName(String name) {
		}
	}

	@Test
	public void mapsBeansAndPublicFieldsToJson() throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("a", 1);
		map.put("b", "x");
		map.put("c", true);
		// A null value is left out of the output, not written as null.
		map.put("d", null);
		JSONObject json = new JSONObject(QJson.ObjtoJson(map));
		assertEquals(1, json.getInt("a"));
		assertEquals("x", json.getString("b"));
		assertTrue(json.getBoolean("c"));
		assertFalse(json.has("d"));

		json = new JSONObject(QJson.ObjtoJson(new Bean()));
		assertEquals("n", json.getString("Name"));
		assertEquals(3, json.getInt("Age"));
		assertEquals("Oslo", json.getString("City"));
		assertEquals(3, json.length());

		json = new JSONObject(QJson.ObjtoJson(new Fields()));
		assertEquals("x", json.getString("s"));
		assertEquals("3.0", json.get("n").toString());
		assertTrue(json.getBoolean("b"));
		assertEquals("[1,2]", json.getJSONArray("arr").toString());
		assertEquals("50.0", json.get("gold").toString());
		assertFalse(json.getBoolean("vip"));
		assertEquals(0, json.getJSONObject("tags").length());

		Team team = new Team();
		team.members.put("Ann", 3);
		json = new JSONObject(QJson.ObjtoJson(team));
		assertEquals(3, json.getJSONObject("Members").getInt("Ann"));
		assertEquals("Owls", json.getString("Name"));

		// One unsupported value type makes the whole map serialise to an empty string.
		map.put("e", new Object());
		assertEquals("", QJson.ObjtoJson(map));
	}

	@Test
	public void arraysToJson() {
		assertEquals("[1,2]", QJson.ObjtoJson(new int[] {1, 2}));
		assertEquals("[\"a\",\"b\"]", QJson.ObjtoJson(new String[] {"a", "b"}));
		assertEquals("[[1],[2,3]]", QJson.ObjtoJson(new int[][] {{1}, {2, 3}}));
		// A char array is written as a single string, not as an array.
		assertEquals("\"ab\"", QJson.ObjtoJson(new char[] {'a', 'b'}));
	}

	@Test
	public void encodeOnlyForThatCall() throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("k", "abc");
		// EnCode is applied to the value before it goes into the JSON. The flag holds only for the
		// call it is passed to.
		String encoded = HashTools.EnCode("abc");
		assertNotEquals("abc", encoded);
		assertEquals("{\"k\":\"" + encoded + "\"}", QJson.ObjtoJson(map, true));
		assertEquals("{\"k\":\"abc\"}", QJson.ObjtoJson(map));
		Bean bean = new Bean();
		bean.setName("abc");
		assertEquals(encoded, new JSONObject(QJson.ObjtoJson(bean, true)).getString("Name"));
	}

	@Test
	public void fullThenGetByDefaultType() {
		assertTrue(QJson.Full("{\"i\":5,\"d\":1.5,\"b\":true,\"s\":\"x\"}"));
		// serialising an array leaves what Full loaded
		QJson.ObjtoJson(new int[] {1});
		assertEquals(5, QJson.get("i", 0));
		assertEquals(5, QJson.get("i", (short) 0));
		assertEquals(1.5, QJson.get("d", 0.0), 0);
		assertEquals(1.5f, QJson.get("d", 0f), 0);
		assertTrue(QJson.get("b", false));
		assertEquals("x", QJson.get("s", ""));
		// A String default turns the number 5 into the text "5".
		assertEquals("5", QJson.get("i", ""));
		// A value that cannot convert to the default's type gives back the default, so "x" read
		// with default 7 returns 7.
		assertEquals(7, QJson.get("s", 7));
		assertEquals(8, QJson.get("missing", 8));

		// A failed parse returns false and clears the earlier object, so i now gives its default
		// of 9.
		assertFalse(QJson.Full("not json"));
		assertEquals(9, QJson.get("i", 9));
	}
}
