/*
 * Shadows AssetManager's native listing from SDK 29 on, keeping only the first path segment of
 * each returned name without repeats and in first-seen order. For example, "drop/a.png",
 * "drop/b.png" and "x.png" come back as "drop" and "x.png".
 */
package com.fenbetor.waterphotoframe.waterdropeffect;
// Test-side host fix: Robolectric lists nested packaged assets ("drop/a.png"); Android lists immediate children ("drop").
import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
@Implements(value = AssetManager.class, minSdk = 29, isInAndroidSdk = false)
public class ImmediateAssetList extends ShadowArscAssetManager14 {
  @Implementation
  protected static String[] nativeList(long ptr, String path) throws IOException {
    Set<String> names = new LinkedHashSet<>();
    // The LinkedHashSet drops repeats while keeping the order.
    for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) names.add(name.split("/")[0]);
    return names.toArray(new String[0]);
  }
}
