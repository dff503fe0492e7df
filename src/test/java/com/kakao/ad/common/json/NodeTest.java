/*
 * Round-trips the JSON node classes. exportToJson must write nested nodes as objects and lists as
 * arrays. importFromJson must fill nested nodes and build list elements of the declared type.
 */
package com.kakao.ad.common.json;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class NodeTest {

    @Test
    public void exportsNestedNodesAndLists() throws Exception {
        Product product = new Product();
        product.name = "pen";
        product.price = 2.5;
        product.quantity = 4;
        Purchase purchase = new Purchase();
        purchase.total_quantity = 4;
        // The list is passed as an ArrayList copy of the immutable List.of result.
        purchase.setProducts(new ArrayList<Product>(List.of(product)));
        Tracker tracker = new Tracker();
        tracker.track_id = "t";
        tracker.site = new Site();
        tracker.site.identifier = "app.id";
        // params holds a Purchase, so the export of a nested node is checked two levels down.
        tracker.params = purchase;

        JSONObject json = tracker.exportToJson();

        assertEquals("t", json.getString("track_id"));
        assertEquals("app.id", json.getJSONObject("site").getString("identifier"));
        JSONObject params = json.getJSONObject("params");
        // The numbers are read back with getString, so the test fixes their text form: 4 and 2.5.
        assertEquals("4", params.getString("total_quantity"));
        JSONObject exported = params.getJSONArray("products").getJSONObject(0);
        assertEquals("pen", exported.getString("name"));
        assertEquals("2.5", exported.getString("price"));
        assertEquals("4", exported.getString("quantity"));
    }

    @Test
    public void importsNestedNodesAndLists() throws Exception {
        Tracker tracker = new Tracker();
        // Only network and dnt are given for device, so the nested device node is built from a
        // partial object.
        tracker.importFromJson(new JSONObject("{\"track_id\":\"t\",\"device\":{\"network\":\"WIFI\",\"dnt\":\"N\"}}"));
        assertEquals("t", tracker.track_id);
        assertEquals("WIFI", tracker.device.network);

        Purchase purchase = new Purchase();
        purchase.importFromJson(new JSONObject(
                "{\"total_price\":5.0,\"products\":[{\"name\":\"pen\",\"price\":2.5,\"quantity\":2}]}"));
        assertEquals(Double.valueOf(5.0), purchase.total_price);
        assertEquals(1, purchase.products.size());
        Product product = purchase.products.get(0);
        assertEquals("pen", product.name);
        // A delta of 0.0 demands exactly 2.5.
        assertEquals(2.5, product.price, 0.0);
        assertEquals(2, product.quantity);
    }
}
