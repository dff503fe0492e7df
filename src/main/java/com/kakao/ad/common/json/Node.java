/*
 * Maps request objects to and from org.json by reflection. The constructor's bind records metadata
 * for each public field of the runtime subclass. Both conversions then walk those public fields
 * again, handling only ones that have metadata and pass checkField. Node-typed fields convert
 * recursively, Iterable fields become JSON arrays, and other values export as their toString text.
 */
package com.kakao.ad.common.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Node {

    /**
     * Field name to metadata; filled by bind and read by both conversions, so a field missing from
     * it is never exported or imported.
     */
    protected HashMap<String, NodeMetaData> fields;

    Node() { bind(this); }

    /**
     * Failures while reflecting are printed and swallowed, leaving the map holding only the fields
     * handled before the failure.
     */
    void bind(Node self) {
        try {
            fields = new HashMap<String, NodeMetaData>();
            // This local array shadows the map field, which is why the map is reached as
            // this.fields below.
            Field [] fields = self.getClass().getFields(); // all public fields including superclasses
            for (Field field: fields) {
                String key = field.getName();
                if(key == null || !checkField(key)) continue;
                Class type = field.getType();
                // Iterable fields must be declared with a type argument, such as
                // ArrayList<Product>, whose first argument becomes the element type.
                if (Iterable.class.isAssignableFrom(type)) {
                    // array
                    ParameterizedType genericType = (ParameterizedType) field.getGenericType();
                    Class entityType = (Class) genericType.getActualTypeArguments() [0];
                    this.fields.put(field.getName(), new NodeMetaData(key, entityType, type));
                }
                else {
                    this.fields.put(field.getName(), new NodeMetaData(key, type));
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @SneakyThrows
    public JSONObject exportToJson() {
        JSONObject json = new JSONObject();
        Field [] fields = getClass().getFields();
        for(Field field: fields) {
            String rkey = field.getName();
            if(!this.fields.containsKey(rkey) || !checkField(rkey)) continue;
            field.setAccessible(true);
            Object raw;
            NodeMetaData meta = this.fields.get(rkey);
            // Null fields are skipped, so the key is absent from the output rather than written as
            // null.
            if((raw = field.get(this)) != null) {
                if(meta.isArray) {
                    Iterable<Node> list = (Iterable<Node>)raw;
                    JSONArray jray = new JSONArray();
                    if(meta.isDerivedFromNode)
                        for(Node node: list) jray.put(node.exportToJson());
                    else
                        for(Object obj: list) jray.put(obj);
                    json.put(meta.key, jray);
                }
                else {
                    // Non-node values go out as strings, so a Product with quantity 3 and price
                    // 1.5 exports "quantity":"3" and "price":"1.5".
                    if(meta.isDerivedFromNode) json.put(meta.key, ((Node)raw).exportToJson());
                    else json.put(meta.key, raw.toString());
                }
            }
        }
        return json;
    }

    @SneakyThrows
    public void importFromJson(JSONObject json) {
        Field [] fields = getClass().getFields();
        for(Field field: fields) {
            String rkey = field.getName();
            if(!this.fields.containsKey(rkey) || !checkField(rkey)) continue;
            field.setAccessible(true);
            NodeMetaData meta = this.fields.get(rkey);
            if(json.has(meta.key)) {
                if(meta.isArray) {
                    JSONArray jray;
                    if((jray = json.optJSONArray(meta.key)) != null) {
                        // The declared collection class is instantiated through its no-argument
                        // constructor, so it must be concrete, for example ArrayList.
                        List list = (List)castList(meta.collectionType);
                        if(meta.isDerivedFromNode) {
                            for(int i=0; i<jray.length(); i++)
                                list.add(castObject(jray.getJSONObject(i), meta.entityType));
                        }
                        else {
                            for(int i=0; i<jray.length(); i++)
                                list.add(jray.get(i));
                        }
                        field.set(this, list);
                    }
                }
                else {
                    // Plain values are assigned as parsed, so the JSON value's type must match the
                    // field's declared type.
                    if (meta.isDerivedFromNode)
                        field.set(this, castObject(json.getJSONObject(meta.key), meta.entityType));
                    else
                        field.set(this, json.get(meta.key));
                }
            }
        }
    }

    private boolean checkField(String name) {
        if(name.startsWith("_")
                || "fields".equals(name)
                || "$change".equals(name)
                || "serialVersionUID".equals(name)
                ) {
            return false;
        }
        return true;
    }

    private Node castObject(JSONObject json, Class type) throws IllegalAccessException, InstantiationException {
        if(json != null) {
            // Event is abstract and cannot be instantiated, so an Event-typed field such as
            // Tracker.params imports as null.
            if(type.getSimpleName().equals("Event")) return null;
            Node node = (Node) type.newInstance();
            node.importFromJson(json);
            return node;
        }
        return null;
    }

    private Object castList(Class type) throws IllegalAccessException, InstantiationException {
        return type.newInstance();
    }

}
