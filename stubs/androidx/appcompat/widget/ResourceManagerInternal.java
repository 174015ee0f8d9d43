// Stands in for androidx.appcompat.widget.ResourceManagerInternal (appcompat, served only as an AAR): the members
// app.compat.ResourceHelper calls, handing on to the framework's Context.getDrawable.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceManagerInternal {
    private static final ResourceManagerInternal INSTANCE = new ResourceManagerInternal();

    public static ResourceManagerInternal get() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        // Gives back the drawable untinted, while appcompat's version also applies its built-in
        // tints.
        return context.getDrawable(resId);
    }
}
