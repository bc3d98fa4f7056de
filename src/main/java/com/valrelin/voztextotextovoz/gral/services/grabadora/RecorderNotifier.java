/*
 * Callbacks RecorderController implements to receive stop requests and text messages.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

interface RecorderNotifier  {

    void onPlayStopClick();

    void showMessage(String msg);

}
