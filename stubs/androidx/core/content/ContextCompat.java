// Stands in for androidx.core.content.ContextCompat (androidx.core, served only as an AAR): the one member
// app.compat.ResourceHelper calls, handing on to the framework's Context.getColorStateList.
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ContextCompat {

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
