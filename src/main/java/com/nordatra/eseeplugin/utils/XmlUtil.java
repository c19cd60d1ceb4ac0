/*
 * Converts XML replies from a device into JSON text, and wraps an outgoing XML setting in an HTTP
 * POST request. Both xmlTojson overloads read the whole stream, decode it as UTF-8 and drop
 * everything before the first "<juan". They then walk the rest with an XmlPullParser and keep only
 * tag names and attributes. The one-argument form gathers every tag into a JSONObject, and the
 * two-argument form writes JSON text for the first content tag only. Parser errors are printed,
 * and whatever was built up to that point is returned.
 */
package com.nordatra.eseeplugin.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {

	private static final int BUFFER_SIZE = 1024;
	/**
	 * Marks where the XML starts; any bytes before it, such as HTTP headers, are discarded.
	 */
	private static final String START_HEAD = "<juan";
	/**
	 * Tags with these names, matched ignoring case, are gathered into arrays, so repeated tags are
	 * all kept.
	 */
	private static final String color = "color";
	private static final String encode = "encode";
	private static final String encodesub = "encodesub";
	private static final String record = "record";
	private static final String detection = "detection";
	private static final String ptz = "ptz";
	private static final String sensor = "sensor";
	private static final String screen = "screen";

	/**
	 * For example <juan><color a="1"/><color a="2"/><ptz s="3"/></juan> becomes
	 * {"color":[{"a":"1"},{"a":"2"}],"ptz":[{"s":"3"}]}. Text content and nesting are ignored.
	 */
	public static String xmlTojson(InputStream xmlStream)
			throws UnsupportedEncodingException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] acceptData = new byte[BUFFER_SIZE];

		try {
			while (true) {
				// The stream is read in 1024-byte blocks until read returns -1. An IOException
				// keeps only the bytes read so far.
				int count = xmlStream.read(acceptData, 0, BUFFER_SIZE);
				if (count != -1) {
					outStream.write(acceptData, 0, count);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String acceptStr = new String(outStream.toByteArray(),
				"UTF-8");
		Log.i("EseeLive", "xmlTojson  acceptStr = " + acceptStr);
		// If no "<juan" is found, no parsing happens and the result is the empty object "{}".
		int start = acceptStr.indexOf(START_HEAD);
		Log.i("EseeLive", "start = " + start);

		JSONObject AllObject = new JSONObject();
		JSONArray Colorarray = new JSONArray();
		JSONArray Encodearray = new JSONArray();
		JSONArray Encodesubarray = new JSONArray();
		JSONArray Recordarray = new JSONArray();
		JSONArray Detectionarray = new JSONArray();
		JSONArray Ptzarray = new JSONArray();
		JSONArray Sensorarray = new JSONArray();
		JSONArray Screenarray = new JSONArray();
		if (start != -1) {
			int end = acceptStr.length();
			String xmlStr = (String) acceptStr.subSequence(start, end);
			Log.d("XMLTOJSON", xmlStr + "");
			ByteArrayInputStream xmlIs = new ByteArrayInputStream(
					xmlStr.getBytes("UTF-8"));

			try {
				XmlPullParser mXmlPullParser = XmlPullParserFactory
						.newInstance().newPullParser();
				mXmlPullParser.setInput(xmlIs, "UTF-8");
				int eventType = mXmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					eventType = mXmlPullParser.next();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						Log.d("xml", "xml parser start");
						break;
					case XmlPullParser.START_TAG:

						// The root tag adds nothing; the tags inside it are handled as siblings.
						if (mXmlPullParser.getName().equalsIgnoreCase("juan")) {
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								color)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Colorarray.put(object);
							// The key is added only once such a tag appears, so absent tags
							// produce no empty arrays in the output.
							AllObject.put(color, Colorarray);

						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								encode)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Encodearray.put(object);
							AllObject.put(encode, Encodearray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								encodesub)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Encodesubarray.put(object);
							AllObject.put(encodesub, Encodesubarray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								record)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Recordarray.put(object);
							AllObject.put(record, Recordarray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								detection)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Detectionarray.put(object);
							AllObject.put(detection, Detectionarray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								ptz)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Ptzarray.put(object);
							AllObject.put(ptz, Ptzarray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								sensor)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Sensorarray.put(object);
							AllObject.put(sensor, Sensorarray);
						} else if (mXmlPullParser.getName().equalsIgnoreCase(
								screen)) {
							int attCount = mXmlPullParser.getAttributeCount();
							JSONObject object = new JSONObject();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							Screenarray.put(object);
							AllObject.put(screen, Screenarray);
						} else {
							// Any other tag becomes one object under its own name, so a later tag
							// with the same name replaces the earlier one.
							JSONObject object = new JSONObject();
							int attCount = mXmlPullParser.getAttributeCount();
							for (int i = 0; i < attCount; i++) {
								object.put(mXmlPullParser.getAttributeName(i),
										mXmlPullParser.getAttributeValue(i));
							}
							AllObject.put(mXmlPullParser.getName(), object);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.END_DOCUMENT:
						Log.d("xml", "xml to json over");
						break;
					default:
						break;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("XMLTOJSON", AllObject.toString());
		}
		return AllObject.toString();

	}

	/**
	 * Builds the JSON by hand from the first tag after the juan root and an optional envload
	 * wrapper. For example <juan><envload><setup ver="1" ok="y"/></envload></juan> gives
	 * {"setup":{"ver":"1","ok":"y"}}. The name match for juan and envload is case-sensitive here.
	 * Without "<juan", the empty string is returned.
	 */
	public static String xmlTojson(InputStream xmlStream, int mode)
			throws UnsupportedEncodingException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] acceptData = new byte[BUFFER_SIZE];
		try {
			while (true) {
				int count = xmlStream.read(acceptData, 0, BUFFER_SIZE);
				if (count != -1) {
					outStream.write(acceptData, 0, count);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String acceptStr = new String(outStream.toByteArray(),
				"UTF-8");
		StringBuffer strBuffer = new StringBuffer();
		int start = acceptStr.indexOf(START_HEAD);
		// Set after the first content tag is written, which ends the loop, so any later tags are
		// ignored.
		boolean boolIsJson = false;
		if (start != -1) {
			int end = acceptStr.length();
			String xmlStr = (String) acceptStr.subSequence(start, end);
			Log.d("XMLTOJSON", xmlStr + "");
			ByteArrayInputStream xmlIs = new ByteArrayInputStream(
					xmlStr.getBytes("UTF-8"));

			try {
				XmlPullParser mXmlPullParser = XmlPullParserFactory
						.newInstance().newPullParser();
				mXmlPullParser.setInput(xmlIs, "UTF-8");
				int eventType = mXmlPullParser.getEventType();

				// Here next() runs after the switch, so the initial START_DOCUMENT event is
				// handled and writes the outer brace.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					try {
						Log.d("xml", "xml parser start");
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// The opening brace added here pairs with the second of the two braces
							// closed after the attributes.
							strBuffer.append("{");
							Log.d("xml", "xml parser start");
							break;
						case XmlPullParser.START_TAG:
							// skip the <juan> root and an optional <envload> wrapper to reach the content tag
							if (mXmlPullParser.getName().equals("juan")) {
								Log.d("xml", "we find this juan ");
								eventType = mXmlPullParser.nextTag();
								// nextTag may stop on an END_TAG, as in <juan></juan>. Stepping
								// with next() moves on to the following start tag or to the end of
								// the document.
								while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
									eventType = mXmlPullParser.next();
								}
								if ("envload".equals(mXmlPullParser.getName())) {
									eventType = mXmlPullParser.nextTag();
									while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
										eventType = mXmlPullParser.next();
									}
								}
							}
							// An empty root or wrapper has no content tag: the object stays empty.
							if (eventType == XmlPullParser.END_DOCUMENT) {
								strBuffer.append("}");
								break;
							}
							Log.d("isContent",
									"isContent:" + mXmlPullParser.getName());
							// quote escapes the tag and attribute strings, so quotes or
							// backslashes in values keep the JSON valid.
							strBuffer.append(JSONObject.quote(mXmlPullParser.getName()));
							strBuffer.append(":{");
							int attCount = mXmlPullParser.getAttributeCount();
							Log.d("count", "count:" + attCount);
							// All attributes but the last get a trailing comma; the last one, if
							// any, is written below, and then both objects are closed.
							for (int i = 0; i < attCount - 1; i++) {
								strBuffer
										.append(JSONObject.quote(mXmlPullParser
														.getAttributeName(i))
												+ ":"
												+ JSONObject.quote(mXmlPullParser
														.getAttributeValue(i))
												+ ",");
							}
							if (attCount > 0) {
								strBuffer
										.append(JSONObject.quote(mXmlPullParser
														.getAttributeName(attCount - 1))
												+ ":"
												+ JSONObject.quote(mXmlPullParser
														.getAttributeValue(attCount - 1)));
							}
							strBuffer.append("}}");
							boolIsJson = true;
							break;
						default:
							break;
						}
						eventType = mXmlPullParser.next();
						if (boolIsJson) {
							break;
						}
					} catch (NumberFormatException e) {

						e.printStackTrace();
						break;
					}
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If nextTag throws because of text before a tag, the catch leaves strBuffer as far as
			// it was written, which may be just "{".
			Log.d("XMLTOJSON", strBuffer.toString());
		}
		return strBuffer.toString();
	}

	/**
	 * Prepends a POST request line, a Connection: close header, a Content-Length header and a
	 * fixed Host header to the XML body. Content-Length counts the body bytes in the default
	 * charset, which is also the encoding of the returned bytes; a 42-byte body gives
	 * "Content-Length: 42".
	 */
	public static byte[] xmlParserhttp(String xmlSetting) {
		String rouserXml = xmlSetting;
		byte[] xmlByte = rouserXml.getBytes();
		// 新建http头
		String httpHandle = "POST /cgi-bin/gw.cgi HTTP/1.1\r\n"
				+ "Connection: close\r\n" + "Content-Length: "
				+ xmlByte.length + "\r\n" + "Host:" + "203.0.113.10:8088"
				+ "\r\n\r\n";
		rouserXml = httpHandle + rouserXml;
		Log.d("EseeLive", "新的 开始" + rouserXml + "\n新的结束");
		return rouserXml.getBytes();
	}

}
