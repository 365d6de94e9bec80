/*
 * Serializes a batch of PageEvent records into one JSON string that holds a shared "device" object
 * and an "event" array with one object per event, in list order.
 */
package com.torlenex.sdk.util;

import com.torlenex.sdk.PageEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonEncoder {
    public static String encodeEvents(List<PageEvent> events) {
        try {
            JSONObject everything = new JSONObject();
            JSONObject device = new JSONObject();
            JSONArray eventArray = new JSONArray();

            // Device fields are read from the first event only, so the batch is taken to come from
            // one device; an empty list throws IndexOutOfBoundsException, which the JSONException
            // handler does not catch.
            PageEvent first = events.get(0);
            device.put("ScreenWide", first.screenWide);
            device.put("ScreenHigh", first.screenHigh);
            device.put("DeviceType", first.deviceType);
            device.put("SystemVersion", first.systemVersion);
            device.put("X-Device-Id", first.xDeviceId);
            device.put("DeviceBrand", first.deviceBrand);
            device.put("DeviceItemNo", first.deviceItemNo);
            device.put("DeviceManufacturer", first.deviceManufacturer);
            device.put("OperatingSystem", first.operatingSystem);
            everything.put("device", device);

            for(PageEvent event : events) {
                JSONObject obj = new JSONObject();
                // Extra info that is present is written as a JSON string, not a nested object:
                // {"error":"x"} becomes "{\"error\":\"x\"}"; absent extra info becomes an empty
                // object.
                if (event.extraInfo != null) {
                    JSONObject extraInfo = new JSONObject(event.extraInfo);
                    obj.put("ExtraInfo", extraInfo.toString());
                } else {
                    obj.put("ExtraInfo", new JSONObject());
                }
                obj.put("Event", event.eventType);
                obj.put("PageSessionID", event.pageSessionId);
                obj.put("AppSessionID", event.appSessionId);

                obj.put("PageTitle", event.pageTitle);

                obj.put("CurrentTime", event.createTime);

                // org.json removes a key when put receives a null value, so events without a page
                // URI, element or source simply lack those keys.
                obj.put("X-Current-Url", event.pageUri);
                obj.put("PageElement", event.elementId);
                obj.put("X-Source-Url", event.sourceUri);

                obj.put("PageStayTime", event.pageStayTime);
                eventArray.put(obj);
            }

            everything.put("event", eventArray);

            return everything.toString();

        } catch(JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
