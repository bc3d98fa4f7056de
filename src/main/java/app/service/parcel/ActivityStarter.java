/*
 * Holds an intent and a host; a() starts the intent for result with request code 2 on that host,
 * and does nothing when the intent is null.
 */
package app.service.parcel;

import android.content.Intent;

final class ActivityStarter extends b0_2
{
    final Intent intent;
    final q2.e_2 host;

    ActivityStarter(final Intent intent, final q2.e_2 host, final int i)
    {
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void a()
    {
        Intent intent = this.intent;
        if (intent != null)
        {
            this.host.startActivityForResult(intent, 2);
        }

    }
}
