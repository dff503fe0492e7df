/*
 * Purchase event whose totals and currency export as strings, with Currency giving its ISO code,
 * and whose products export as an array of objects.
 */
package com.kakao.ad.common.json;

import java.util.ArrayList;
import java.util.Currency;

/**
 * @see {@link com.kakao.ad.common.json.Event}
 * @see {@link com.kakao.ad.common.json.Product}
 */

public class Purchase extends Event {

    private static final String EVENT_CODE = "Purchase";

    public Double total_price;
    public Integer total_quantity;
    public Currency currency;
    public ArrayList<Product> products;

    public Purchase() {
        super();
    }

    public void setProducts(ArrayList<Product> products) { this.products = products; }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }

}
