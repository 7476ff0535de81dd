package com.cylenia.siaapp.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

	private ArrayList<Object> objects;

	public XMLParser() {
		setObjects(new ArrayList<Object>());
	}

	public ArrayList<Object> getObjects() {
		return objects;
	}

	public void setObjects(ArrayList<Object> objects) {
		this.objects = objects;
	}

	/**
	 * This method will parse a given resource and return a list of the
	 * classes the data of the xml can be associated to
	 * 
	 * @param ClassName
	 *            - the name of the class
	 * @param is
	 *            - a stream to a resource like a text file, a string or xml
	 * @return a list holding the given class once for every closed tag
	 *         matching its name
	 */
	public List<Object> parse(String ClassName, InputStream is) {
		// Holds the Class loaded at the last matching start tag; the list receives this Class
		// object, not instances, or null if loading failed.
		Class c = null;
		List<Object> objects = new ArrayList<Object>();
		try {
			// XmlPullParser implements an XML pullType parser interface
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// processing namespaces
			factory.setNamespaceAware(true);
			// creating the parser
			XmlPullParser parser = factory.newPullParser();
			// setting the input stream of the parser
			parser.setInput(is, null);
			// getting the first event type
			int eventType = parser.getEventType();
			// text content of the element that ends next
			String data = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getting the name of the tag
				String tagname = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Cleared so an element without text assigns null instead of earlier text.
					data = null;
					// finds if the tag name is the name of the given class
					if (tagname.equalsIgnoreCase(ClassName)) {
						try {
							// loads the class with the given name
							c = Class.forName(ClassName);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.TEXT:
					data = parser.getText();
					break;

				case XmlPullParser.END_TAG:

					// setting the field named like the tag
					try {
						for (int i = 0; i < Class.forName(ClassName)
								.getDeclaredFields().length; i++) {
							if (Class.forName(ClassName)
									.getDeclaredFields()[i].getName().equals(tagname)) {
								try {
									// The first argument is ignored only for static fields; a
									// non-static field throws IllegalArgumentException and an
									// inaccessible one IllegalAccessException, both caught below.
									Class.forName(ClassName)
											.getDeclaredField(tagname)
											.set(String.class, data);
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								}
								break;
							}

						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					if (tagname.equalsIgnoreCase(ClassName)) {
						// adding the class in the list
						objects.add(c);
					}
					break;
				}
				// getting updated after each loop
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed document ends parsing early; entries collected so far are still
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return objects;
	}

}
