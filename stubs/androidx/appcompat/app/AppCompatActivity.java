// Replaces androidx.appcompat.app.AppCompatActivity (appcompat is served only as an AAR): the plain framework Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

public class AppCompatActivity extends Activity {
    // Non-null, as Kotlin reads appcompat's against the SDK (android-all keeps the framework's @Nullable), so `val v: ImageView = findViewById(id)` compiles.
    @Override
    @NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
