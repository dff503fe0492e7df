package com.kakao.ad.common.json;

/**
 * Per-field conversion data built by Node.bind; for Purchase.products the list constructor yields
 * isArray true, entityType Product, collectionType ArrayList and isDerivedFromNode true.
 */
class NodeMetaData {
    String key;
    boolean isArray = false;
    boolean isDerivedFromNode;
    Class entityType;
    Class collectionType;

    NodeMetaData(String key, Class entityType, Class containerType) {
        this.key = key;
        this.isArray = true;
        this.entityType = entityType;
        this.collectionType = containerType;
        this.isDerivedFromNode = Node.class.isAssignableFrom(entityType);
    }

    NodeMetaData(String key, Class entityType) {
        this.key = key;
        this.entityType = entityType;
        // void.class marks non-collection fields; only the array path reads collectionType.
        this.collectionType = void.class;
        this.isDerivedFromNode = Node.class.isAssignableFrom(entityType);
    }
}
