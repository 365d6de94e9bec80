package com.alrenix.finance.api.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import okio.Buffer;

/**
 * The JSON bodies the finance API wrappers end with build(): pairs with empty values are left
 * out, every value goes out as text.
 */
public class RequestBuilderTest {

    private static JsonObject bodyOf(ApiClient.RequestBuilder builder) throws Exception {
        Buffer buffer = new Buffer();
        builder.build().writeTo(buffer);
        return new JsonParser().parse(buffer.readUtf8()).getAsJsonObject();
    }

    @Test
    public void buildKeepsFilledPairsAsTextAndDropsEmptyOnes() throws Exception {
        JsonObject body = bodyOf(ApiClient.newRequestBuilder("method", "getRichCoinList")
                .add("PAGENUM", 2)
                .add("TYPE", "")
                .add("COUPONID", null));
        // Only method and PAGENUM are left: the empty TYPE and the null COUPONID are dropped.
        assertEquals(2, body.size());
        assertEquals("getRichCoinList", body.get("method").getAsString());
        // The number 2 goes out as the JSON string "2", so the raw element keeps its quotes.
        assertEquals("\"2\"", body.get("PAGENUM").toString());
    }
}
