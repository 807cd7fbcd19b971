// A plain stand-in of the SwiftPass WeChat-pay SDK (com.switfpass.pay), not rebuilt: reads the
// flat XML of an order (<xml><status>0</status>...</xml>) into a map of element names to texts.
package com.switfpass.pay.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class XmlUtils {
    public static Map<String, String> parse(String xml) {
        Map<String, String> result = new HashMap<String, String>();
        if (xml == null) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (name != null) {
                        result.put(name, text.toString().trim());
                    }
                    name = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
