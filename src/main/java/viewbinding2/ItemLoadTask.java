package viewbinding2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the settings screen (layout fragment_settings), as SettingsFragment binds them; the
 * root is also the settings layout that takes the navigation colour.
 */
public final class ItemLoadTask {
  public final LinearLayout root;
  public final ImageView headerImage;
  public final LinearLayout settingsLayout;
  public final FrameLayout bodyLayout;
  public final RecyclerView settingsList;
  public final TextView versionText;

  public ItemLoadTask(LinearLayout r, ImageView header, LinearLayout settings, FrameLayout body,
                      RecyclerView list, TextView version) {
    root = r; headerImage = header; settingsLayout = settings; bodyLayout = body;
    settingsList = list; versionText = version;
  }
}
