package com.pelvavio.picmirror;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * List adapter showing thumbnails of the browser items
 */

class ThumbnailAdapter extends BaseAdapter implements ListAdapter {

  // inflates the item layout
  LayoutInflater inflater;

  // loads the thumbnail bitmaps
  ThumbnailProvider activity;

  // list items
  List items;

  // load state per item key: false = requested, true = loaded (the bitmap may have left the cache)
  HashMap loadedFlags;

  // thumbnail images, indexed by BrowserItem.itemKey
  // keep only a limited number of them, to reduce memory usage
  LinkedHashMap bitmapCache;

  // substitute this bitmap until the correct one is loaded; it is reused for all placeholders
  Bitmap placeholderBitmap;

  ThumbnailAdapter(ThumbnailProvider activity, List items, LayoutInflater inflater) {
    this.activity = activity;
    this.items = items;
    this.inflater = inflater;
    loadedFlags = new HashMap<Integer, Boolean>(200);
    // Insertion order makes the first key the oldest entry, which putBitmap evicts first.
    bitmapCache = new LinkedHashMap<Integer, Bitmap>(30);
    }

  // set items & reload the list
  void setItems(List items, Bitmap placeholderBitmap) {
    this.placeholderBitmap = placeholderBitmap;
    this.items = items;
    notifyDataSetChanged();
    }

  // add a bitmap after it is loaded
  public void putBitmap(int key, Bitmap bitmap) {
    // Marked loaded before eviction, so an evicted key is later re-fetched via loadThumbnail
    // instead of requested again.
    loadedFlags.put(key, true);
    // evict the oldest entries to keep at most 30 bitmaps
    while (bitmapCache.size() >= 30) {
      Iterator<Integer> iter = bitmapCache.keySet().iterator();
      Integer firstKey = iter.next();
      bitmapCache.remove(firstKey);
      }
    bitmapCache.put(key, bitmap);
    }

  // update the list, e.g. after deleting photos
  public void refresh() {
    notifyDataSetChanged();
    }

  // UI event handling

  @Override
  public boolean areAllItemsEnabled() {
    return true;
    }

  @Override
  public boolean isEnabled(int position) {
    return true;
    }

  // BaseAdapter

  @Override
  public int getCount() {
    return items.size();
    }

  @Override
  public Object getItem(int position) {
    // Items are reached by position through the items list, not through this method.
    return null;
    }

  @Override
  public long getItemId(int position) {
    // Item keys double as stable IDs, so keys must be unique across the list.
    return ((BrowserItem)items.get(position)).itemKey;
    }

  @Override
  public boolean hasStableIds() {
    return true;
    }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Recycle existing view if passed as parameter or inflate new from layout file
    View row = convertView;
    ThumbnailViewHolder holder;

    if (row == null) {
      row = inflater.inflate(R.layout.browser_item, parent, false);
      holder = new ThumbnailViewHolder(this);
      holder.imageView = (ImageView) row.findViewById(R.id.browser_image);
      row.setTag(holder);
      }
    else {
      holder = (ThumbnailViewHolder)row.getTag();
      }

    BrowserItem item = (BrowserItem)items.get(position);

    Bitmap bitmap = null;
    // Each item has three states: never requested (null), requested but pending (false), and
    // loaded (true).
    Boolean flag = (Boolean)loadedFlags.get(item.itemKey);
    if (flag == null) {
      // thumbnail not yet requested
      loadedFlags.put(item.itemKey, false);
      activity.queueThumbnail(item);
      }
    else if (flag) {
      // thumbnail is loaded, take it from cache
      bitmap = (Bitmap)bitmapCache.get(item.itemKey);

      if (bitmap != null) {
        // the bitmap is handed to the view, so drop it from the cache
        bitmapCache.remove(item.itemKey);
        }
      else {
        // no longer in the cache
        bitmap = activity.loadThumbnail(item, true);
        }
    }
    if (bitmap == null)
      bitmap = placeholderBitmap;
    holder.imageView.setImageBitmap(bitmap);

    return row;
    }

  @Override
  public int getViewTypeCount() {
    return 1;
    }

  @Override
  public int getItemViewType(int position) {
    return 0;
    }

  @Override
  public boolean isEmpty() {
    return items.size() == 0;
    }
  }
