/*
 * Checks how CommonJsonObject reads a server answer. By default it reads infocode and infotext.
 * When infocode is "0" the object becomes the result object, the codes 200001 and 200111 give an
 * empty object, and any other code keeps the whole answer. Passing false keeps the object exactly
 * as given.
 */
package com.draririo.vehiclecheck.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;

public class CommonJsonObjectTest {

    @Test
    public void infoCodeZeroUnwrapsResult() throws JSONException {
        CommonJsonObject json = new CommonJsonObject("{\"infocode\":\"0\",\"infotext\":\"ok\",\"result\":{\"name\":\"a\"}}");
        assertEquals("0", json.getInfoCode());
        assertEquals("ok", json.getInfoText());
        assertEquals("a", json.getString("name"));
    }

    @Test
    public void noDataCodesGiveAnEmptyObjectAndOtherCodesKeepTheAnswer() throws JSONException {
        // Both no-data codes drop the result's fields, so neither name nor result is present.
        assertFalse(new CommonJsonObject("{\"infocode\":\"200001\",\"result\":{\"name\":\"a\"}}").has("name"));
        assertFalse(new CommonJsonObject("{\"infocode\":\"200111\",\"result\":{\"name\":\"a\"}}").has("result"));
        CommonJsonObject wrong = new CommonJsonObject("{\"infocode\":\"200101\",\"infotext\":\"bad\"}");
        assertTrue(wrong.has("infocode"));
        assertEquals("bad", wrong.getInfoText());
    }

    @Test(expected = JSONException.class)
    public void missingInfoCodeIsRefusedWhenIntercepting() throws JSONException {
        // With interception on, an answer without infocode fails in the constructor with
        // JSONException.
        new CommonJsonObject("{\"result\":{}}");
    }

    @Test
    public void notInterceptingKeepsTheWholeObject() throws JSONException {
        assertEquals(3, new CommonJsonObject("{\"n\":3}", false).getInt("n"));
    }
}
