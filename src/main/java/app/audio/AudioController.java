package app.audio;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Host of the navigation drawer: it hands the drawer the screen's toolbar and switches the
 * toolbar's home-as-up arrow.
 */
public class AudioController {

    private final AppCompatActivity activity;
    private final Toolbar toolbar;

    public AudioController(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    public void setHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = activity != null ? activity.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
