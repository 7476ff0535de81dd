package com.cylenia.siaapp.engine;

import java.util.ArrayList;
import java.util.HashMap;

public class Parser {

	/**
	 * Splits the response text into one map per "className=...{...};" block; a null result or no
	 * block gives an empty list.
	 */
	public static ArrayList<HashMap<String, String>> parse(String result,
			String className) {
		ArrayList<HashMap<String, String>> objects = new ArrayList<HashMap<String, String>>();
		// no response: the call failed
		if (result == null)
			return objects;
		// If className never occurs, indexOf gives -1, the substring throws, and the loop below
		// adds nothing.
		try {
			// getting rid of the null properties from the xml
			result = result.replace("anyType{}", "");
			// removing the data that comes before the first Object
			result = result.substring(result.indexOf(className + "="));
		} catch (Exception ex) {
			ex.getLocalizedMessage();
		}
		// parsing every Object shown in the xml
		do {
			if (result.contains(className + "=")) {
				try {
					// getting a single Object of the class into String
					String objectString = result.substring(
							result.indexOf(className + "="),
							result.indexOf("};") + 2);
					// removing the used String object
					result = result.replace(objectString, "");
					// extracting object's properties data into an array
					String[] items = objectString
							.substring(objectString.indexOf("{") + 1,
									objectString.indexOf("}")).split(";");
					// putting all the Properties inside one object
					HashMap<String, String> ob = new HashMap<String, String>();
					if (items != null) {
						// combining the properties into dictionaries
						for (int i = 0; i < items.length; i++) {
							try {
								// An item with no "=" throws and is dropped: "Id=5; Name=A; "
								// gives items "Id=5", " Name=A" and " ", so keys Id and Name. Keys
								// are trimmed, values kept as sent.
								String key = items[i].substring(0,
										items[i].indexOf("=")).trim();
								String value = items[i].substring(items[i]
										.indexOf("=") + 1);
								ob.put(key, value);
							} catch (Exception e) {
							}
						}
						// adding the object into the array of Objects
						objects.add(ob);
					}
				} catch (Exception ex) {
					ex.getLocalizedMessage();
					// an object with no closing "};": nothing more to read
					break;
				}
			}
		} while (result.contains(className + "="));
		return objects;
	}
}
