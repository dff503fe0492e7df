/*
 * One purchased item, nested in Purchase.products and exported as a JSON object.
 */
package com.kakao.ad.common.json;

public class Product extends Node {
    public String name;
    public double price;
    public int quantity;

    public Product() {
        super();
    }

}
