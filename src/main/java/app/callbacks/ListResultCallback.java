package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import th.or.evtetix.tkread.features.main.ContentListActivity;

public final class ListResultCallback implements androidx.activity.result.b_2, B2.a_2.a_3 {
    public final Object owner;

    @Override
    public void b(Object obj) {
        // Same flow as MultiResultCallback.b: only -1 with a non-null details extra finishes, with
        // a fresh Intent holding only that extra.
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        Activity activity = (ContentListActivity) this.owner;
        if (result.m == -1) {
            Intent data = result.n;
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result-data-details", a8.m_2.g(details, "#", ""));
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public Object c() {
        ((z2.p_2) this.owner).i.n();
        return null;
    }

    public ListResultCallback(Object owner) {
        this.owner = owner;
    }
}
