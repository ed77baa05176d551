/*
 * Holds one shared, static map from views to registries whose View keys are weakly referenced.
 */
package ads.nativeformats;

import android.view.View;

import java.util.WeakHashMap;

@Deprecated
public final class AdViewRegistry {
    
    public final static WeakHashMap<View, AdViewRegistry> viewRegistry = new WeakHashMap<View, AdViewRegistry>();
}
