package com.pelvavio.picmirror;

/**
 * Item in the list of loaded photos
 */

public class BrowserItem {

  // item key, also used as the list item ID
  int itemKey;

  // item value
  int itemValue;

  /**
   * Constructor
   * @param itemKey   Item key
   * @param itemValue Item value
   */
  BrowserItem(int itemKey, int itemValue) {
    // The key must be unique, because the adapter uses it as a stable ID and a cache key.
    this.itemKey = itemKey;
    this.itemValue = itemValue;
    }

  /**
   * Copy constructor
   * @param that  Object to copy
   */
  BrowserItem(BrowserItem that) {
    // Copies both int fields; the copy shares nothing with the source.
    itemKey = that.itemKey;
    itemValue = that.itemValue;
    }
  }
