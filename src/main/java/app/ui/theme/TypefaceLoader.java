/*
 * Loads a font from the assets "fonts" folder by file name and caches it in a process-wide map,
 * holding the map's lock across the check, load and store so that concurrent callers create each
 * typeface once.
 */
package app.ui.theme;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceLoader {
  private static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

  public static Typeface loadTypeface(Context context, String typefaceFileName) {
    synchronized(typefaceCache) {
      if(!typefaceCache.containsKey(typefaceFileName)) {
        try {
          Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", typefaceFileName));
          typefaceCache.put(typefaceFileName, typeface);
          return typeface;
        } catch (RuntimeException ex) {
          // A failed load returns null without caching anything, so each later call for that name
          // tries the asset again.
          return null;
        }
      } else {
        return typefaceCache.get(typefaceFileName);
      }
    }
  }
}
